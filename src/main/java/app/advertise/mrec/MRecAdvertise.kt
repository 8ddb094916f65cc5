/*
 * Routes incoming advertise actions for an MRec ad to the abstract reload, hide and show
 * operations that subclasses implement. Each action is wrapped in a listener that resolves it when
 * the matching event arrives. Unknown actions fall back to the base class, and any exception is
 * logged and still reported as handled.
 */
package app.advertise.mrec

import android.util.Log
import app.advertise.AdvertiseAction
import app.advertise.BaseAdvertise
import com.alibaba.fastjson.JSONObject
import com.evdetia.eltedor.bridge.context.advertise.mrec.MRecAdEvent
import com.evdetia.eltedor.utils.EventUtils

abstract class MRecAdvertise : BaseAdvertise() {
    companion object {
        private const val TAG = "MRecAdvertise"
    }

    /**
     * Releasing reloads with no parameters, so the outcome is only logged and no action is
     * resolved.
     */
    override fun release() {
        reload(null, LoggingListener)
    }

    abstract fun hide(parameters: JSONObject?, listener: MRecAdListener)

    abstract fun reload(parameters: JSONObject?, listener: MRecAdListener)

    override fun handleAdvertiseAction(advertiseAction: AdvertiseAction): Boolean {
        return try {
            when (advertiseAction.action) {
                "reload" -> true.also { reload(advertiseAction.parameters, SimpleMRecListener(MRecAdEvent.Loaded, advertiseAction)) }
                "hide" -> true.also { hide(advertiseAction.parameters, SimpleMRecListener(MRecAdEvent.Close, advertiseAction)) }
                "show" -> true.also {
                    // Show sends events to two listeners: one resolves the action on Display, and
                    // the other emits a Display event through EventUtils.
                    val proxyMRecListener = ProxyMRecListener()
                    proxyMRecListener.addListener(SimpleMRecListener(MRecAdEvent.Display, advertiseAction))
                    proxyMRecListener.addListener(DisplayListener)
                    show(advertiseAction.parameters, proxyMRecListener)
                }
                else -> super.handleAdvertiseAction(advertiseAction)
            }
        } catch (e: Exception) {
            // Returning true marks the action as handled even when it failed, so the base class is
            // not tried.
            Log.e(TAG, "onHandlePostAction: action=>[$advertiseAction]", e)
            true
        }
    }

    abstract fun show(parameters: JSONObject?, listener: MRecAdListener)

    private object LoggingListener : MRecAdListener {
        override fun onEvent(event: MRecAdEvent, args: Any?) {
            Log.d(TAG, "loadAdvertise: event=>[$event], args=>[$args]")
        }
    }

    private object DisplayListener : MRecAdListener {
        override fun onEvent(event: MRecAdEvent, args: Any?) {
            when (event) {
                MRecAdEvent.Display -> EventUtils.sendEvent("MRecAdvertiseEvents.Display")
                else -> {}
            }
        }
    }
}
