/*
 * Base for advertise implementations: initialize stores the client and config, then succeeds only
 * when the config yields an Activity and checkConfig accepts it. Actions arrive two ways.
 * performAction reports to a listener through handleAdvertiseAction, while execute returns a
 * BridgeResponse through defaultActionResponse. Both check the initialized flag first and turn
 * exceptions into errors instead of throwing. Subclasses override the open hooks, and the callback
 * helpers keep listener exceptions from escaping.
 */
package app.advertise

import android.app.Activity
import android.util.Log
import app.bridge.context.BridgeResponse
import app.bridge.context.ContextClient
import app.bridge.config.BridgeConfig
import app.bridge.context.message.BridgeMessage
import app.eltedor.ui.UiThreadHost
import app.eltedor.ui.UiThreadWork
import com.alibaba.fastjson.JSONObject

abstract class BaseAdvertise : Advertise {
    companion object {
        const val TAG = "BaseAdvertise"
    }

    protected lateinit var context: ContextClient
        private set

    protected lateinit var config: BridgeConfig
        private set

    protected val isInitialized get() = initialized

    private var initialized = false

    override fun initialize(client: ContextClient, adConfig: BridgeConfig): Boolean {
        // Both fields must be set before getActivity, which reads config; reading the lateinit
        // field earlier would throw.
        config = adConfig
        context = client
        val activity = getActivity()
        return if (activity != null) {
            initialized = checkConfig(adConfig)
            initialized
        } else {
            // Returns false without calling checkConfig or touching the flag.
            false
        }
    }

    protected fun runOnUiThread(runnable: Runnable) {
        // If the host value is absent, the runnable is dropped without notice; a value of any type
        // other than UiThreadHost makes the cast throw.
        getConfigValue("CommonBridgeConfig.UiThreadWorkHost")?.let { host ->
            (host as UiThreadHost).postUiThreadWork(RunnableWrapper(runnable))
        }
    }

    override fun performAction(action: String, data: JSONObject?, listener: AdvertiseListener?): Boolean {
        try {
            // A missing listener gives false with no callback, while an uninitialized advertise
            // still reports through onError and returns true unless that callback throws.
            if (listener == null) {
                Log.w(TAG, "handlePostAction: listener is NULL")
                return false
            }

            if (!initialized) {
                Log.w(TAG, "handlePostAction: advertise not initialized! action=>[$action]")
                return onAdvertiseError(listener, "advertise not initialized")
            }

            val advertiseAction = AdvertiseAction(this, action, data, listener)
            return handleAdvertiseAction(advertiseAction)
        } catch (e: Exception) {
            Log.e(TAG, "handleAdvertiseAction: handle advertise action error! action=>${action}, error=>${e.message}", e)
            return onAdvertiseError(listener, "exception on action=>[$action], message=>[${e.message}]")
        }
    }

    /**
     * Final, so subclasses customize through defaultActionResponse; an exception with no message
     * yields an exception response with an empty string.
     */
    final override fun execute(action: String, data: JSONObject?): BridgeResponse {
        return try {
            if (initialized) {
                defaultActionResponse(action, data)
            } else {
                BridgeResponse.error("advertise not initialized")
            }
        } catch (e: Exception) {
            Log.e(TAG, "handleSendAction: action=>[$action]", e)
            BridgeResponse.exception(e.message ?: "")
        }
    }

    protected fun getActivity(): Activity? {
        return getConfigValue("CommonBridgeConfig.Activity") as Activity?
    }

    protected fun getConfigValue(name: String): Any? {
        return config.getValue(name)
    }

    fun successResponse(data: Any?): BridgeResponse {
        // Null data becomes true, so the success response always carries a value.
        return BridgeResponse.success(data ?: true)
    }

    override fun loadAdvertise() {
    }

    /**
     * The context loads every advertise through this; by default it loads this one.
     */
    override fun release() {
        // Delegates to loadAdvertise, which is empty here unless a subclass overrides it.
        loadAdvertise()
    }

    protected open fun defaultActionResponse(action: String, data: JSONObject?): BridgeResponse {
        return createMessageResponse("no action response handler!")
    }

    protected open fun checkConfig(config: BridgeConfig): Boolean {
        return true
    }

    protected open fun handleAdvertiseAction(advertiseAction: AdvertiseAction): Boolean {
        // false => do nothing
        return false
    }

    /**
     * Returns false only when the listener's onError throws; a null listener counts as handled and
     * gives true.
     */
    open fun onAdvertiseError(listener: AdvertiseListener?, error: Any?): Boolean {
        return if (listener != null) {
            try {
                listener.onError(error)
            } catch (e: Exception) {
                Log.e(TAG, "onAdvertiseError: error=>[$error]", e)
                return false
            }
            true
        } else {
            true
        }
    }

    open fun onAdvertiseSuccess(listener: AdvertiseListener?, data: Any? = null): Boolean {
        return if (listener != null) {
            try {
                listener.onSuccess(data)
            } catch (e: Exception) {
                Log.e(TAG, "onAdvertiseSuccess: data=>[$data]", e)
                return false
            }
            true
        } else {
            true
        }
    }

    /**
     * Wraps the text in a BridgeMessage and sends its string form as an error response.
     */
    fun createMessageResponse(message: String): BridgeResponse {
        return BridgeResponse.error(BridgeMessage.wrap(message).toString())
    }

    /**
     * Catches exceptions from the posted runnable and logs them instead of letting them reach the
     * UI thread host.
     */
    private class RunnableWrapper(private val runnable: Runnable) : UiThreadWork{
        override fun run() {
            try {
                runnable.run()
            } catch (e: Exception) {
                Log.e(TAG, "runOnUiThread: ", e)
            }
        }
    }
}
