/*
 * Downloads, verifies and installs a zipped package update in the background. startUpgrade sets a
 * volatile flag, waits six seconds on a Handler, then runs upgrade on a single-thread executor.
 * upgrade fetches the latest version descriptor and downloads the zip, checking its hash against
 * the expected md5. It then unzips into that version's directory while an UnzipReport records each
 * file, checks the report against the expected file list, and saves the new version. Every failure
 * is reported through the optional UpgradeListener and ends the chain, and setUpgradeUrlBase must
 * be called first or no request is ever made.
 */
package com.evdetia.eltedor.upgrade

import android.os.Handler
import android.text.format.DateUtils
import android.util.Log
import app.shell.core.util.FileHasher
import app.shell.core.util.zip.PackageFileInfo
import app.shell.core.util.zip.Unzipper
import app.upgrade.builtin.ContextInitializer
import app.shell.core.upgrade.PackageUpgradeContext
import app.shell.core.upgrade.UpgradeListener
import app.shell.core.upgrade.UpgradeResponseImpl
import com.alibaba.fastjson.JSON
import com.evdetia.eltedor.utils.zip.UnzipReport
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Calendar
import java.util.HashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

open class UpgradeManager {

    companion object {
        private const val TAG = "UpgradeManager"
    }

    /**
     * Set before the delayed post, so repeated startUpgrade calls during the six-second wait
     * return early; volatile so the reset written on the executor thread is seen by the calling
     * thread.
     */
    @Volatile
    private var isUpgrading = false
    private val httpClient = OkHttpClient()
    /**
     * Empty until setUpgradeUrlBase runs; a host "h" becomes "h/packages", and every request URL
     * is built from it.
     */
    private var upgradeUrlBase = ""
    /**
     * One worker thread, so upgrade runs never overlap even if several get queued.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * Blocking; runs on the executor thread and returns the temp zip on success, or null after a
     * hash mismatch or any exception.
     */
    private fun downloadPackage(packageContext: PackageUpgradeContext, upgradeListener: UpgradeListener?): File? {
        // Adds the failure type and the package context into the given map before passing it on;
        // does nothing when there is no listener.
        val errCall = { errMsg: String, errMeta: HashMap<String, Any?> ->
            upgradeListener?.let {
                errMeta["type"] = errMsg
                errMeta["context"] = packageContext
                it.onFailed(UpgradeFailedArgs.downloadFailed(errMeta))
                Unit
            }
        }
        try {
            val tempFile = File.createTempFile("package-update-", ".zip")
            val url = packageContext.getPackageUrl(upgradeUrlBase)
            val httpRequest = Request.Builder().url(url).build()
            val response = httpClient.newCall(httpRequest).execute()
            // The inner use closes the output stream before hashing, so the hash covers the fully
            // written file.
            response.body!!.byteStream().use { inputStream ->
                FileOutputStream(tempFile).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
                if (tempFile.exists()) {
                    val md5String: String = FileHasher.hash(tempFile)
                    // Case-insensitive comparison, so an upper-case expected md5 still matches a
                    // lower-case computed one.
                    if (!md5String.equals(packageContext.md5, true)) {
                        // The mismatched file is deleted before the failure is reported, so it is
                        // not left in the temp directory.
                        tempFile.delete()
                        errCall("md5 mismatch", hashMapOf("expectMd5" to packageContext.md5, "exactMd5" to md5String))
                        return null
                    }
                } else {
                    // After reporting, control still reaches return tempFile; the exists() check
                    // in upgrade is what stops the chain in that case.
                    errCall("file NOT exist", HashMap())
                }
                return tempFile
            }
        } catch (ex: Exception) {
            Log.e(TAG, "downloadPackage: download package error! packageContext=>[$packageContext]", ex)
            errCall("exception", hashMapOf("message" to ex.message))
            return null
        }
    }

    private fun upgrade(upgradeListener: UpgradeListener?) {
        // Null means no newer version or a failure already reported, so nothing more is done.
        val packageContext = getLatestPackageVersion(upgradeListener) ?: return
        val packageFile = downloadPackage(packageContext, upgradeListener)
        if (packageFile == null || !packageFile.exists()) {
            Log.e(TAG, "downloadPackage: download package file NOT exist! upgradeContext=>[$packageContext]")
            return
        }
        val unzipReport = UnzipReport()
        // Tells the report whether the descriptor listed any files at all.
        unzipReport.setExpectFiles(packageContext.files.isNotEmpty())
        // Maps each report callback to its own failure reason and adds the file name and message
        // to the failure metadata.
        unzipReport.setListener(object : UnzipReport.Listener {
            private fun handleFailed(reason: UpgradeFailedArgs.FailedReason, fileInfo: PackageFileInfo, errMsg: String) {
                upgradeListener?.onFailed(UpgradeFailedArgs.unzipReportFailed(reason, hashMapOf("type" to "unzip reporter", "name" to fileInfo.name, "message" to errMsg)))
            }

            override fun onCheckReportFailed(fileInfo: PackageFileInfo, errMsg: String) {
                handleFailed(UpgradeFailedArgs.FailedReason.CheckReportFail, fileInfo, errMsg)
            }

            override fun onUnzipFailed(fileInfo: PackageFileInfo, errMsg: String) {
                handleFailed(UpgradeFailedArgs.FailedReason.UnzipFailed, fileInfo, errMsg)
            }
        })
        // A null directory is reported as a resolve failure and the downloaded zip is deleted.
        val versionDir = ContextInitializer.versionDir(packageContext.version)
        if (versionDir == null) {
            Log.e(TAG, "unzipPackage: resolve version dir fail! version=>[${packageContext.version}]")
            upgradeListener?.onFailed(UpgradeFailedArgs.resolveDirFailed(hashMapOf("type" to "dir resolve fail", "version" to packageContext.version)))
            packageFile.delete()
            return
        }
        // False comes either from Unzipper itself or from an exception caught inside unzipPackage.
        val ret: Boolean = unzipPackage(FileInputStream(packageFile), versionDir, unzipReport)
        if (!ret) {
            Log.e(TAG, "downloadPackage: no unzip report return!")
            packageFile.delete()
            return
        }
        // Compares what the report recorded during the unzip with the descriptor's expected file
        // list.
        if (!unzipReport.checkFiles(packageContext.files)) {
            Log.e(TAG, "downloadPackage: check unzip report fail!")
            packageFile.delete()
            return
        }
        // Runs only after the file check passes, so a version whose files failed the check is
        // never saved by this path.
        if (!ContextInitializer.saveVersion(packageContext.version)) {
            Log.e(TAG, "downloadPackage: update package version info fail! newVersion=>[${packageContext.version}]")
            upgradeListener?.onFailed(UpgradeFailedArgs.failed(UpgradeFailedArgs.FailedReason.UpdateFailed))
            return
        }
        // The zip is deleted here only after the version has been saved.
        packageFile.delete()
        upgradeListener?.onSuccess(packageContext.version)
        Log.i(TAG, "downloadPackage: upgrade success! newVersion=>[${packageContext.version}]")
    }

    /**
     * Returns the descriptor only when the HTTP status is 200, the body's own code is 200,
     * data.latest is present and isNewer accepts its version.
     */
    private fun getLatestPackageVersion(upgradeListener: UpgradeListener?): PackageUpgradeContext? {
        fun errCall(errMsg: String, errMeta: HashMap<String, Any?>) {
            upgradeListener?.let {
                errMeta["type"] = errMsg
                it.onFailed(UpgradeFailedArgs.checkVersionFailed(errMeta))
            }
        }
        val latestUrl = getLatestUrl()
        // An empty URL means no base was set; this returns without notifying the listener.
        if (latestUrl.isEmpty()) {
            return null
        }
        @Suppress("TooGenericExceptionCaught")
        try {
            val request = Request.Builder().url(latestUrl).build()
            val response = httpClient.newCall(request).execute()
            // The HTTP status is checked first, and the code inside the JSON body is checked
            // separately below.
            if (response.code == 200) {
                val responseBody = response.body!!
                val upgradeResponse = JSON.parseObject(
                    responseBody.string(), UpgradeResponseImpl::class.java
                )
                if (upgradeResponse.code != 200 || upgradeResponse.data == null) {
                    errCall("", hashMapOf("code" to upgradeResponse.code))
                } else {
                    val latestConfig = upgradeResponse.data?.latest
                    if (latestConfig == null) {
                        errCall("latestConfig", hashMapOf("config" to upgradeResponse.data))
                    } else {
                        // When isNewer rejects the version, it is reported as a failure with both
                        // the latest and the current version.
                        val newer = ContextInitializer.isNewer(latestConfig.version)
                        return if (newer) {
                            latestConfig
                        } else {
                            errCall(
                                "newer than latest",
                                hashMapOf("latest" to latestConfig.version, "current" to ContextInitializer.currentVersion())
                            )
                            null
                        }
                    }
                }
            } else {
                response.close()
                errCall("response", hashMapOf("code" to response.code))
            }
        } catch (ex: Exception) {
            Log.e(TAG, "getLatestPackageVersion: http request error", ex)
            errCall("exception", hashMapOf("exception" to ex.message, "url" to latestUrl))
        }
        return null
    }

    private fun getLatestUrl(): String {
        @Suppress("TooGenericExceptionCaught")
        try {
            if (upgradeUrlBase.isEmpty()) {
                Log.e(TAG, "getLatestPackageVersion: upgrade url base is EMPTY!")
                return ""
            }
            // query value changes once per hour
            val hourSinceEpoch = (Calendar.getInstance().timeInMillis / DateUtils.HOUR_IN_MILLIS).toInt()
            return "$upgradeUrlBase/upgrade.json?t=$hourSinceEpoch"
        } catch (ex: Exception) {
            Log.e(TAG, "getLatestUrl: ", ex)
        }
        return ""
    }

    /**
     * True whenever ContextInitializer.downloadedPackage returns a non-null file.
     */
    fun hasDownloadedPackage(): Boolean {
        return ContextInitializer.downloadedPackage() != null
    }

    fun deleteDownloadedPackage() {
        // Removes the returned file or directory tree; does nothing when it is null.
        ContextInitializer.downloadedPackage()?.deleteRecursively()
    }

    fun setUpgradeUrlBase(assetServerHost: String) {
        upgradeUrlBase = "$assetServerHost/packages"
    }

    /**
     * Returns at once; the no-argument Handler binds to the calling thread's Looper, so this must
     * be called from a thread that has one.
     */
    fun startUpgrade(upgradeListener: UpgradeListener? = null) {
        if (isUpgrading) {
            return
        }
        isUpgrading = true
        // The 6,000 ms delay runs on the Handler's thread, and the upgrade work itself runs on the
        // executor.
        Handler().postDelayed({
            executor.execute {
                try {
                    upgrade(upgradeListener)
                } finally {
                    // Resets the flag even when upgrade throws, so a later startUpgrade can run
                    // again.
                    isUpgrading = false
                }
            }
        }, TimeUnit.SECONDS.toMillis(6))
    }

    /**
     * Any exception from Unzipper is logged with the destination path and turned into false.
     */
    @Suppress("TooGenericExceptionCaught")
    fun unzipPackage(packageInputStream: InputStream,
                     destinationDir: File,
                     unzipReport: UnzipReport): Boolean {
        try {
            return Unzipper().unzip(packageInputStream, destinationDir, unzipReport)
        } catch (ex: Exception) {
            Log.e(TAG, "unzipPackage: destDir=>[${destinationDir.path}]", ex)
        }
        return false
    }
}
