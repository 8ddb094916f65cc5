/*
 * Fan-out listener that forwards each event to every registered listener in the order they were
 * added. An exception from one listener is logged and does not stop delivery to the rest.
 */
package app.advertise.mrec

import android.util.Log
import com.evdetia.eltedor.bridge.context.advertise.mrec.MRecAdEvent

class ProxyMRecListener : MRecAdListener {
    companion object {
        private const val TAG = "ProxyMRecListener"
    }

    private val proxyListeners: MutableList<MRecAdListener> = ArrayList()

    override fun onEvent(event: MRecAdEvent, args: Any?) {
        for (listener in proxyListeners) {
            try {
                listener.onEvent(event, args)
            } catch (e: Exception) {
                Log.e(TAG, "onEvent: event=>[$event], args=>[$args]", e)
            }
        }
    }

    fun addListener(listener: MRecAdListener) {
        proxyListeners.add(listener)
    }
}
