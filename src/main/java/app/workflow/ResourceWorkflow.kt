/*
 * On every call, obtainUrl runs three steps in order: it tries an extraction, optionally starts an
 * upgrade, then looks up the installed package directory. The extraction and upgrade outcomes only
 * reach ReportEventBuilder through their listeners, and nothing here waits for those listeners.
 * The returned path therefore names whatever package ContextInitializer reports when the lookup
 * runs.
 */
package app.workflow

import android.util.Log
import app.eltedor.ElteDorApplication
import app.report2.ReportEventBuilder
import app.shell.core.upgrade.UpgradeListener
import app.upgrade.builtin.BuiltinPackageManager
import app.upgrade.builtin.ContextInitializer
import app.upgrade.builtin.PackageExtractListener
import com.evdetia.eltedor.config.report.ReportEvents
import com.evdetia.eltedor.upgrade.ExtractBuiltinPackageFailedArgs
import com.evdetia.eltedor.upgrade.UpgradeFailedArgs
import com.evdetia.eltedor.workflow.WebViewWorkflow
import java.io.File

/**
 * Shows the installed H5 package: extracts the built-in one when it is newer, starts an upgrade
 * from the asset server when one is set, and loads the installed version's index.html.
 */
class ResourceWorkflow : WebViewWorkflow() {
    companion object {
        private const val TAG = "ResourceWorkflow"
    }

    override fun obtainUrl(): String {
        val packageManager = BuiltinPackageManager(getContext())
        // Both outcomes are only reported and neither one changes which path is returned.
        packageManager.tryExtractPackage(object : PackageExtractListener {
            override fun onExtractSuccess(version: String) {
                ReportEventBuilder.report(ReportEvents.BuiltinPackageExtractSuccess, mapOf("version" to version))
            }

            override fun onExtractFailed(args: ExtractBuiltinPackageFailedArgs) {
                // A null extra is still sent, as a null value under "extra", instead of being left
                // out.
                ReportEventBuilder.report(
                    ReportEvents.BuiltinPackageExtractFailed,
                    mapOf("reason" to args.reason.name, "extra" to args.extra?.toString())
                )
            }
        })

        // Missing meta-data and a missing key both give an empty host, which skips the upgrade
        // entirely.
        val assetServerHost = ElteDorApplication.Instance.getAppMetaData()?.getString("assetServerHost") ?: ""
        if (assetServerHost.isNotEmpty()) {
            // The base is set again on each call, because every obtainUrl call builds a new
            // BuiltinPackageManager.
            packageManager.setUpgradeUrlBase(assetServerHost)
            packageManager.startUpgrade(object : UpgradeListener {
                override fun onSuccess(version: String) {
                    ReportEventBuilder.report(ReportEvents.PackageUpgradeSuccess, mapOf("version" to version))
                }

                override fun onFailed(args: UpgradeFailedArgs) {
                    ReportEventBuilder.report(
                        ReportEvents.PackageUpgradeFailed,
                        mapOf("reason" to args.reason.name, "extra" to args.extra?.toString())
                    )
                }
            })
        }

        val packageDir = ContextInitializer.downloadedPackage()
        // With no installed package the answer is an empty string, not null or an exception.
        if (packageDir == null) {
            Log.e(TAG, "obtainUrl: no package installed!")
            return ""
        }
        return File(packageDir, "index.html").path
    }
}
