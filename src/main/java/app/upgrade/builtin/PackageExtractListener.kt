/*
 * Told the version when the built-in package is extracted, or the failure details when extraction
 * fails.
 */
package app.upgrade.builtin

import com.evdetia.eltedor.upgrade.ExtractBuiltinPackageFailedArgs

interface PackageExtractListener {
    fun onExtractSuccess(version: String)
    fun onExtractFailed(args: ExtractBuiltinPackageFailedArgs)
}
