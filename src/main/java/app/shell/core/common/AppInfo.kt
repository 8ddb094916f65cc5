/*
 * Reads install facts about the running app from PackageManager.
 */
package app.shell.core.common

import app.eltedor.ElteDorApplication

object AppInfo {
    /**
     * True while the app has not been updated since it was installed.
     */
    val isNew: Boolean
        get() = ElteDorApplication.Instance.let {
            val info = it.packageManager.getPackageInfo(it.packageName, 0)
            // An update moves lastUpdateTime past firstInstallTime, so the two stay equal only on
            // the first install.
            info.firstInstallTime == info.lastUpdateTime
        }
}
