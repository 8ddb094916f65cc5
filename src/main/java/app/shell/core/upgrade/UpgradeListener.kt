/*
 * Told the new version when an upgrade finishes, or the failure details when it fails.
 */
package app.shell.core.upgrade

import com.evdetia.eltedor.upgrade.UpgradeFailedArgs

interface UpgradeListener {
    fun onSuccess(version: String)
    fun onFailed(args: UpgradeFailedArgs)
}
