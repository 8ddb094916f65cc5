/*
 * Base for interstitial ads that turns "reload" and "show" actions into calls to the subclass's
 * loadAd and showAd. The listener given to each call forwards every relevant event to JavaScript
 * under the "AndroidInterstitial" name. It also finishes the pending AdvertiseAction, either with
 * onSuccess(true) or with onError carrying the event args. release starts a load with null
 * parameters and a listener that only logs.
 */
package advertise.interstitial

import android.util.Log
import app.advertise.AdvertiseAction
import app.advertise.BaseAdvertise
import app.eltedor.event.ResultCollector
import com.alibaba.fastjson.JSONObject
import com.evdetia.eltedor.bridge.context.advertise.interstitial.InterstitialAdEvent
import com.evdetia.eltedor.utils.EventUtils

abstract class InterstitialAdvertise : BaseAdvertise() {
    override fun release() {
        // No action is attached here, so events from this load produce log lines only, with no JS
        // event and no completion.
        loadAd(null) { event, args ->
            Log.d(TAG, "loadAdvertise: event=>[$event], args=>[$args]")
        }
    }

    /**
     * load a chaping ad
     */
    abstract fun loadAd(parameters: JSONObject?, listener: InterstitialAdListener)

    /**
     * show a chaping ad
     */
    abstract fun showAd(parameters: JSONObject?, listener: InterstitialAdListener)

    /**
     * Returns true as soon as an action is dispatched, although its outcome arrives later through
     * the listener. Any other action name returns false and is left unhandled here.
     */
    override fun handleAdvertiseAction(advertiseAction: AdvertiseAction): Boolean {
        when (advertiseAction.action) {
            "reload" -> {
                handleReloadAction(advertiseAction)
            }
            "show" -> {
                handleShowAction(advertiseAction)
            }
            else -> {
                return false
            }
        }
        return true
    }

    private fun handleReloadAction(advertiseAction: AdvertiseAction) {
        // The action completes once: success on Loaded, error on Error. Other events only
        // produce JS events or are ignored.
        loadAd(advertiseAction.parameters,
            object : InterstitialAdListener {
                override fun onEvent(
                    event: InterstitialAdEvent,
                    args: HashMap<String, Any?>?
                ) {
                    Log.d(
                        TAG,
                        "onReloadInterstitialAd: event=>[$event], args=>[$args]"
                    )
                    when (event) {
                        InterstitialAdEvent.Requested -> {
                            createEvent("request", args)
                        }
                        InterstitialAdEvent.Loaded -> {
                            createEvent("loaded", args)
                            // Each Loaded call runs onSuccess again, so a listener that reports
                            // Loaded twice completes the same action twice.
                            advertiseAction.onSuccess(true)
                        }
                        InterstitialAdEvent.Error -> {
                            createEvent("error", args)
                            // onError gets the args map as given, possibly null, while the JS
                            // event built by createEvent receives an empty map in that case.
                            advertiseAction.onError(args)
                        }
                        else -> {}
                    }
                }
            })
    }

    private fun handleShowAction(advertiseAction: AdvertiseAction) {
        showAd(
            advertiseAction.parameters,
            object : InterstitialAdListener {
                override fun onEvent(
                    event: InterstitialAdEvent,
                    args: HashMap<String, Any?>?
                ) {
                    Log.d(
                        TAG,
                        "onShowInterstitialAd: event=>[$event], args=>[$args]"
                    )
                    // Loaded has no branch in this when, so a Loaded event reported during show
                    // reaches neither JS nor the action.
                    when (event) {
                        InterstitialAdEvent.Requested -> {
                            createEvent("request", args)
                        }
                        // The Display event is sent on every Displayed, but the action does not
                        // complete here.
                        InterstitialAdEvent.Displayed -> {
                            createEvent("show", args)
                            // This is separate from the JS "show" event above and goes through
                            // EventUtils.sendEvent with no arguments.
                            EventUtils.sendEvent("InterstitialAdvertiseEvents.Display")
                        }
                        InterstitialAdEvent.Clicked -> {
                            createEvent("click", args)
                        }
                        // Success waits for Closed, so the caller resumes only after the ad is
                        // dismissed.
                        InterstitialAdEvent.Closed -> {
                            createEvent("close", args)
                            advertiseAction.onSuccess(true)
                        }
                        InterstitialAdEvent.Error -> {
                            createEvent("error", args)
                            advertiseAction.onError(args)
                        }
                        else -> {}
                    }
                }
            })
    }

    /**
     * Every JS event from this class shares the "AndroidInterstitial" channel, and null args are
     * replaced by an empty map. For example, Clicked with null args sends ("AndroidInterstitial",
     * "click", {}). None of the callers here use the returned ResultCollector.
     */
    private fun createEvent(eventName: String, args: HashMap<String, Any?>?): ResultCollector {
        return EventUtils.sendJsEvent("AndroidInterstitial", eventName, args ?: HashMap())
    }

    companion object {
        private const val TAG = "InterstitialAdvertise"
    }
}
