/*
 * Registers a SwitchStateClient under the Activities context as soon as the bridge is constructed.
 */
package app.bridge

import app.bridge.handlers.BridgeHandlers
import com.evdetia.eltedor.bridge.context.JavascriptContexts

open class ActivityBridge: BridgeHandlers() {
    init {
        registerContext(JavascriptContexts.Activities, SwitchStateClient())
    }
}
