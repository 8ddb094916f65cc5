/*
 * Script-driven bridge base: a subclass supplies sendResponse, and postInitialize subscribes to
 * page-bound events. onInitialize keeps the subscription so release can remove it; an override of
 * onInitialize that skips super leaves nothing to release.
 */
package app.bridge

import android.util.Log
import app.javascript.JavascriptBridge
import com.evdetia.eltedor.utils.EventUtils
import framework.shell.core.event.EventBus
import framework.shell.core.event.EventSubscription

/**
 * A bridge that answers the page through scripts: resolve becomes sendResponse, and the bus's
 * JsEvent.EventMessage events reach the page through dispatchEvent.
 */
abstract class NativeBridge2 : BridgeBase() {
    private var eventMessages: EventSubscription? = null

    abstract fun sendResponse(requestId: String, success: Boolean, result: String?): Boolean

    override fun resolve(requestId: String, success: Boolean, response: String?): Boolean {
        return sendResponse(requestId, success, response)
    }

    override fun postInitialize(): Boolean {
        return onInitialize()
    }

    open fun onInitialize(): Boolean {
        // Each bus event's target, action and args go to dispatchEvent, so a handler posting
        // JsEvent.EventMessage reaches dispatchEvent without knowing this bridge.
        eventMessages = EventUtils.onEvent("JsEvent.EventMessage") {
            dispatchEvent(it.getString("target"), it.getString("action"), it.getArg("args"))
        }
        return true
    }

    /**
     * Takes what this bridge put on the bus off it again.
     */
    open fun release() {
        // Does nothing if onInitialize never ran.
        eventMessages?.let { EventBus.unregister(it) }
    }

    /**
     * Hands the script to the configured CommonBridgeConfig.JavascriptBridge; false without one.
     */
    fun evaluateScript(script: String): Boolean {
        // Looked up on each call, so a bridge configured later is still found; an entry of another
        // type counts as missing.
        val javascriptBridge = configs.getValue("CommonBridgeConfig.JavascriptBridge") as? JavascriptBridge
        if (javascriptBridge == null) {
            Log.e("NativeBridge2", "evaluateScript: no javascript bridge! script=>[$script]")
            return false
        }
        javascriptBridge.evaluateJavascript(script)
        return true
    }
}
