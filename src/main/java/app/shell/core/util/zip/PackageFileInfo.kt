package app.shell.core.util.zip

/**
 * One file of a package and its expected md5.
 */
data class PackageFileInfo(var name: String = "", var md5: String = "")
