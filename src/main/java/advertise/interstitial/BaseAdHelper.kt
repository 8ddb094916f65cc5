/*
 * Base for interstitial helpers: subclasses turn callbacks into InterstitialAdEvent values with
 * notifyEvent. notifyEvent normalizes the args and hands them, through dispatch, to the one
 * attached listener.
 */
package advertise.interstitial

import com.evdetia.eltedor.bridge.context.advertise.interstitial.InterstitialAdEvent

/**
 * Holds one interstitial listener and hands it the ad's events.
 */
open class BaseAdHelper {
    private var listener: InterstitialAdListener? = null

    /**
     * Replaces any earlier listener; always returns true.
     */
    fun attachListener(listener: InterstitialAdListener): Boolean {
        synchronized(this) {
            this.listener = listener
        }
        return true
    }

    /**
     * A Map is handed on as the args map; any other value as {"error": value}.
     */
    fun notifyEvent(event: InterstitialAdEvent, args: Any? = null) {
        // Map keys become their toString, so {1: x} arrives as {"1": x}; null args stay null
        // rather than becoming an empty map.
        val eventArgs: HashMap<String, Any?>? = when (args) {
            null -> null
            is Map<*, *> -> HashMap(args.entries.associate { it.key.toString() to it.value })
            else -> hashMapOf("error" to args)
        }
        // The listener is read under the lock and called outside it; with none attached the event
        // is dropped.
        synchronized(this) { listener }?.let { dispatch(it, event, eventArgs) }
    }

    fun dispatch(listener: InterstitialAdListener, event: InterstitialAdEvent, args: HashMap<String, Any?>?) {
        listener.onEvent(event, args)
    }

    /**
     * Starts a new request: the listener hears Requested.
     */
    fun reset() {
        notifyEvent(InterstitialAdEvent.Requested)
    }
}
