package app.upgrade.builtin

import app.shell.core.util.zip.PackageFileInfo

/**
 * The built-in package's meta asset: its version and the md5 of each file.
 */
data class BuiltinAppMeta(
    var version: String = "",
    var files: List<PackageFileInfo> = emptyList()
)
