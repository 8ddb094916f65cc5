/*
 * Unzip code adds each file it writes by entry name and reports failures for single entries
 * through unzipFailed. At the end it calls checkFiles with the package's list, and the result
 * comes back both as the Boolean and, when a listener is set, as a listener call.
 * setExpectFiles(true) must come before checkFiles, which otherwise always fails.
 */
package com.evdetia.eltedor.utils.zip

import app.shell.core.util.FileHasher
import app.shell.core.util.zip.PackageFileInfo
import java.io.File

/**
 * Records the files an unzip wrote and checks them against the package's file list.
 */
class UnzipReport {

    interface Listener {
        fun onCheckReportFailed(fileInfo: PackageFileInfo, errMsg: String)
        fun onUnzipFailed(fileInfo: PackageFileInfo, errMsg: String)
    }

    private var expectFiles = false
    private var listener: Listener? = null
    /**
     * Keyed by entry name, so adding the same name again keeps only the last file.
     */
    private val unzippedFiles = HashMap<String, File>()

    fun setExpectFiles(expectFiles: Boolean) {
        this.expectFiles = expectFiles
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun addFile(name: String, file: File) {
        unzippedFiles[name] = file
    }

    fun unzipFailed(fileInfo: PackageFileInfo, errMsg: String) {
        listener?.onUnzipFailed(fileInfo, errMsg)
    }

    /**
     * Fails at the first expected file that is missing or whose md5 differs, and when the package
     * lists no files.
     */
    fun checkFiles(files: List<PackageFileInfo>): Boolean {
        // Also fails when expectFiles was never set to true, and reports an empty PackageFileInfo
        // because no single entry is at fault.
        if (!expectFiles || files.isEmpty()) {
            listener?.onCheckReportFailed(PackageFileInfo(), "no files expected")
            return false
        }
        for (fileInfo in files) {
            val file = unzippedFiles[fileInfo.name]
            if (file == null || !file.exists()) {
                listener?.onCheckReportFailed(fileInfo, "file missing")
                return false
            }
            val md5 = FileHasher.hash(file)
            // The hashes are compared ignoring case, so a listed md5 that differs only in letter
            // case still matches.
            if (!md5.equals(fileInfo.md5, true)) {
                listener?.onCheckReportFailed(fileInfo, "md5 mismatch: $md5")
                return false
            }
        }
        return true
    }
}
