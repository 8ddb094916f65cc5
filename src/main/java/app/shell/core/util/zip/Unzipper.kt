/*
 * Streams a zip into a directory, making folders and writing files as the entries arrive. It tells
 * UnzipReport about each written file, or about the entry that was being handled when an exception
 * stopped the work.
 */
package app.shell.core.util.zip

import android.util.Log
import com.evdetia.eltedor.utils.zip.UnzipReport
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.zip.ZipInputStream

class Unzipper {
    companion object {
        private const val TAG = "Unzipper"
    }

    /**
     * Writes every entry under destinationDir and records it in the report. Entries that resolve
     * outside destinationDir are skipped; a failed entry is told to the report and ends the unzip.
     */
    fun unzip(inputStream: InputStream, destinationDir: File, report: UnzipReport): Boolean {
        // The trailing separator stops a sibling folder such as "out2" from passing a prefix test
        // against "out". It also means that an entry resolving to the destination folder itself is
        // skipped.
        val rootPath = destinationDir.canonicalPath + File.separator
        // Kept outside the loop so that the catch can name the failing entry. It is still empty if
        // the failure came before the first entry.
        var entryName = ""
        try {
            ZipInputStream(inputStream).use { zip ->
                var entry = zip.nextEntry
                while (entry != null) {
                    entryName = entry.name
                    val target = File(destinationDir, entryName)
                    if (!target.canonicalPath.startsWith(rootPath)) {
                        Log.w(TAG, "unzip: entry outside destination skipped! name=>[$entryName]")
                    } else if (entry.isDirectory) {
                        target.mkdirs()
                    } else {
                        // Parent folders are made here because an archive need not list a folder
                        // entry before the files inside it.
                        target.parentFile?.mkdirs()
                        // copyTo stops at the end of the current entry, because ZipInputStream
                        // reports the entry boundary as end of stream.
                        FileOutputStream(target).use { zip.copyTo(it) }
                        report.addFile(entryName, target)
                    }
                    entry = zip.nextEntry
                }
            }
            return true
        } catch (ex: Exception) {
            Log.e(TAG, "unzip: entry=>[$entryName]", ex)
            // Only the entry name is known here, so the PackageFileInfo carries an empty md5.
            report.unzipFailed(PackageFileInfo(entryName), ex.message ?: "unzip error")
        }
        return false
    }
}
