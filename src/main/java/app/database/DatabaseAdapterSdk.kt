/*
 * An SDK named "DatabaseAdapter" whose application-start init does nothing and always succeeds.
 */
package app.database

import app.params.ParamStore
import app.sdk.BaseSdk
import app.sdk.SdkResult

class DatabaseAdapterSdk : BaseSdk("DatabaseAdapter") {

    override fun onInitScene(configs: ParamStore?): SdkResult? {
        // Nothing to set up: init reports success without reading configs.
        return SdkResult.fromStatus(true)
    }
}
