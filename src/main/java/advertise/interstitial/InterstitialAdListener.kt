/*
 * Callback receiving each interstitial ad event with an optional argument map.
 */
package advertise.interstitial

import com.evdetia.eltedor.bridge.context.advertise.interstitial.InterstitialAdEvent

fun interface InterstitialAdListener {
    fun onEvent(eventType: InterstitialAdEvent, args: HashMap<String, Any?>?)
}
