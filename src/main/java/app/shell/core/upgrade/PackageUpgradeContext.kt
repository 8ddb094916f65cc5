/*
 * Holds the server's description of the latest package and builds the package's download URL from
 * a base.
 */
package app.shell.core.upgrade

import app.shell.core.util.zip.PackageFileInfo

/**
 * The latest package that the asset server offers: its version, the zip's md5 and its files.
 */
data class PackageUpgradeContext(
    var version: String = "",
    var md5: String = "",
    var files: List<PackageFileInfo> = emptyList()
) {
    fun getPackageUrl(base: String): String {
        // For example, base x with version 1.2.0 gives x/1.2.0.zip.
        return "$base/$version.zip"
    }
}
