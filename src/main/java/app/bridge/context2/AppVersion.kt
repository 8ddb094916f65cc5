/*
 * Asked of the package manager on every read; a null versionName gives an empty string.
 */
package app.bridge.context2

import app.eltedor.ElteDorApplication

object AppVersion {
    /**
     * The app's versionName.
     */
    val version: String
        get() = ElteDorApplication.Instance.let {
            it.packageManager.getPackageInfo(it.packageName, 0).versionName ?: ""
        }
}
