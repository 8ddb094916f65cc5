/*
 * Registers an SDK named RenvaFen with BaseSdk whose scene init reports success and whose event
 * handling only defers to the base class.
 */
package app.renvafen

import app.eltedor.event.EventData
import app.params.ParamStore
import app.sdk.BaseSdk
import app.sdk.SdkResult
import com.evdetia.eltedor.exception.InvalidConfigException

class RenvaFenSdk : BaseSdk("RenvaFen") {
    companion object {
        private const val TAG = "RenvaFenSdk"
    }

    override fun onInitScene(configs: ParamStore?): SdkResult? {
        // Success is returned without reading configs, so a null ParamStore is accepted.
        return SdkResult.fromStatus(true)
    }

    @Throws(InvalidConfigException::class)
    override fun handleEvent(args: EventData) {
        super.handleEvent(args)
    }
}
