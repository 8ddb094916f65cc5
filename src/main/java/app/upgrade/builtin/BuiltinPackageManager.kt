/*
 * Installs the app bundle shipped in the APK assets as a new local version when its version is
 * newer than the recorded one. tryExtractPackage parses the bundle's JSON meta and asks
 * ContextInitializer whether that version is newer. If it is, extractPackage unzips the bundle
 * asset into that version's directory and checks the extracted files against the meta's file list.
 * It saves the version only after those steps succeed. Success and most failures are reported to
 * an optional PackageExtractListener.
 */
package app.upgrade.builtin

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSON
import com.evdetia.eltedor.upgrade.ExtractBuiltinPackageFailedArgs
import com.evdetia.eltedor.upgrade.ExtractBuiltinPackageFailedArgs.FailedReason
import com.evdetia.eltedor.upgrade.UpgradeManager
import com.evdetia.eltedor.utils.zip.UnzipReport
import com.killber.free.R
import app.shell.core.util.zip.PackageFileInfo
import java.io.InputStream

class BuiltinPackageManager(private val context: Context) : UpgradeManager() {
    companion object {
        private const val TAG = "BuiltinPackageManager"
    }

    /**
     * Returns true only when directory lookup, unzip, file check and version save all succeed, and
     * calls onExtractSuccess only in that case; every other path returns false.
     */
    private fun extractPackage(
        listener: PackageExtractListener?,
        builtinAppMeta: BuiltinAppMeta
    ): Boolean {
        try {
            val unzipReport = UnzipReport()
            // 不存在文件也是错误的，内置包必须包含至少一个文件
            unzipReport.setExpectFiles(!builtinAppMeta.files.isEmpty())
            // Both callbacks forward to the extract listener with the failing file's name and
            // error text, tagged with different failure reasons.
            unzipReport.setListener(object : UnzipReport.Listener {
                override fun onCheckReportFailed(fileInfo: PackageFileInfo, error: String) {
                    listener?.onExtractFailed(
                        ExtractBuiltinPackageFailedArgs.create(
                            FailedReason.CheckReportFail,
                            mapOf("error" to error, "name" to fileInfo.name)
                        )
                    )
                }

                override fun onUnzipFailed(fileInfo: PackageFileInfo, error: String) {
                    listener?.onExtractFailed(
                        ExtractBuiltinPackageFailedArgs.create(
                            FailedReason.UnzipFailed,
                            mapOf("error" to error, "name" to fileInfo.name)
                        )
                    )
                }
            })

            // A null directory ends extraction before any asset is opened, reported with the
            // UnzipFailed reason plus a map naming the cause and version.
            val versionDir = ContextInitializer.versionDir(builtinAppMeta.version)
            if (versionDir == null) {
                Log.e(TAG, "unzipPackage: resolve version dir fail!" +
                        " version=>[${builtinAppMeta.version}]")

                listener?.onExtractFailed(
                    ExtractBuiltinPackageFailedArgs.create(
                        FailedReason.UnzipFailed,
                        mapOf(
                            "type" to "dir resovle fail",
                            "version" to builtinAppMeta.version
                        )
                    )
                )
                return false
            }

            // The zip's asset name comes from a string resource, so the bundle file can be renamed
            // without changing this code.
            val packageStream: InputStream = context.assets.open(
                context.getString(R.string.app_bundle_zip_file_name)
            )
            // unzipPackage is not declared in this class; a false result is only logged here, with
            // no direct listener call.
            val unzipResult = unzipPackage(packageStream, versionDir, unzipReport)
            if (!unzipResult) {
                Log.e(
                    TAG, "extractPackage: unzip package fail, no unzip report return!" +
                            " version=>[${builtinAppMeta.version}]"
                )
                return false
            }

            // 解压完成之后对于安装文件的检测
            unzipReport.let {
                // The extracted files are compared with the meta's file list; a mismatch is only
                // logged here and returns false.
                if (!it.checkFiles(builtinAppMeta.files)) {
                    Log.e(
                        TAG, "extractPackage: unzip package check unzip report fail!" +
                                " version=>[${builtinAppMeta.version}]"
                    )
                    return false
                }
            }

            // Saving the version is the last step, so the version is never recorded for a bundle
            // whose unzip or file check failed.
            if (!ContextInitializer.saveVersion(builtinAppMeta.version)) {
                Log.e(TAG, "extractPackage: update new package entry failed")
                listener?.onExtractFailed(
                    ExtractBuiltinPackageFailedArgs.create(FailedReason.UpdateFailed)
                )
                return false
            }

            Log.i(TAG, "extractPackage: package extract success")
            listener?.onExtractSuccess(builtinAppMeta.version)
            return true
        } catch (e: Exception) {
            Log.e(TAG, "extractPackage: extract package error", e)
            listener?.onExtractFailed(
                ExtractBuiltinPackageFailedArgs.create(FailedReason.Exception, e)
            )
        }
        return false
    }

    /**
     * Each read opens and parses the meta asset again; any read or parse error is logged and
     * yields null.
     */
    private val builtinAppMeta: BuiltinAppMeta?
        private get() {
            try {
                return JSON.parseObject<BuiltinAppMeta>(
                    context.assets.open(
                        context.getString(R.string.app_bundle_meta_file_name)
                    ).use { it.readBytes() },
                    BuiltinAppMeta::class.java
                )
            } catch (e: Exception) {
                Log.e(TAG, "readBuiltinPackageMeta: read error", e)
                return null
            }
        }

    /**
     * A false result does not always mean an error: when the built-in version is not newer, it
     * returns false without calling the listener.
     */
    fun tryExtractPackage(listener: PackageExtractListener? = null): Boolean {
        // Reads the meta once so the null check and the later steps use the same parsed object.
        val meta = builtinAppMeta
        Log.i(TAG, "tryExtractPackage: builtin app meta => $meta")
        if (null == meta) {
            Log.e(TAG, "tryExtractPackage: Invalid builtin app meta!")
            listener?.onExtractFailed(
                ExtractBuiltinPackageFailedArgs.create(FailedReason.BadConfig)
            )
            return false
        }

        if (!ContextInitializer.isNewer(meta.version)) {
            Log.i(TAG, "tryExtractPackage: builtin version is older")
            return false
        }

        return extractPackage(listener, meta)
    }
}
