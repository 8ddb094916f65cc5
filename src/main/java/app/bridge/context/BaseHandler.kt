/*
 * Base for every bridge context: attach stores the bridge and config, subscribes to
 * SwitchManager.EventBus and runs initialize, and detach unsubscribes. Subclasses answer by
 * overriding handleSendRequest or handleRequest. They resolve later through confirmBridgeRequest
 * and rejectBridgeRequest, which serialize the payload for the bridge.
 */
package app.bridge.context

import android.app.Activity
import android.util.Log
import app.bridge.NativeBridge
import app.bridge.config.BridgeConfig
import app.eltedor.event.EventData
import app.eltedor.event.EventHandler
import app.eltedor.event.SwitchManager
import app.inspect.BridgeRequest
import com.alibaba.fastjson.JSON

/**
 * A context the page reaches by its name. Sync requests are answered by handleSendRequest;
 * async ones by handleRequest, which by default answers with the sync response.
 */
open class BaseHandler : ContextClient, EventHandler {
    companion object {
        private const val TAG = "BaseHandler"
    }

    private var bridge: NativeBridge? = null
    private var config: BridgeConfig? = null

    override fun attach(bridge: NativeBridge, config: BridgeConfig): Boolean {
        this.bridge = bridge
        this.config = config
        // Registered before initialize runs, so events can arrive even when initialize then
        // returns false.
        SwitchManager.EventBus.register(this)
        return initialize()
    }

    override fun detach() {
        // Only unsubscribes; bridge and config stay set, so isAvailable still returns true.
        SwitchManager.EventBus.unregister(this)
    }

    open fun initialize(): Boolean {
        return true
    }

    open fun isAvailable(): Boolean {
        // False until attach, so buildResponse fails every request made before it.
        return bridge != null
    }

    fun getActivity(): Activity? {
        return config?.getValue("CommonBridgeConfig.Activity") as? Activity
    }

    fun getStringConfig(key: String): String {
        return config?.getString(key) ?: ""
    }

    override fun buildResponse(request: BridgeRequest): BridgeResponse {
        if (!isAvailable()) {
            return BridgeResponse.failure("context [${request.target}] NOT available!")
        }
        return handleSendRequest(request)
    }

    open fun handleSendRequest(request: BridgeRequest): BridgeResponse {
        return BridgeResponse.failure("invoke name [${request.invokeName}] NOT supported by [${request.target}]!")
    }

    override fun handleRequest(request: BridgeRequest): Boolean {
        val response = buildResponse(request)
        // On failure the page gets the response's message, not its data.
        return if (response.isSuccess) {
            confirmBridgeRequest(request, response.data)
        } else {
            rejectBridgeRequest(request, response.message)
        }
    }

    fun confirmBridgeRequest(request: BridgeRequest, data: Any?): Boolean {
        return resolveRequest(request, true, data)
    }

    fun rejectBridgeRequest(request: BridgeRequest, error: Any?): Boolean {
        return resolveRequest(request, false, error)
    }

    private fun resolveRequest(request: BridgeRequest, success: Boolean, data: Any?): Boolean {
        return try {
            // Strings and null pass as they are, and anything else goes as JSON: "ok" stays ok,
            // while mapOf("a" to 1) becomes {"a":1}.
            val text = if (data == null || data is String) data as String? else JSON.toJSONString(data)
            // Without a bridge nothing is sent and false is returned; a serialization or bridge
            // exception is logged and also gives false.
            bridge?.resolve(request.requestId, success, text) ?: false
        } catch (e: Exception) {
            Log.e(TAG, "resolve: request=>[$request]", e)
            false
        }
    }

    override fun handleEvent(args: EventData) {
    }
}
