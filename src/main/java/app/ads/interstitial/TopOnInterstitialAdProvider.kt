/*
 * Wraps one placement of an interstitial SDK object behind the InterstitialAdvertise contract.
 * checkConfig creates the instance from the current activity and passes it the InterstitialHelper.
 * loadAd and showAd then route each caller's listener through that helper, and both run under
 * synchronized(this), so the two never run at once on one provider. If checkConfig has not first
 * found an activity, the instance stays null and both calls answer Error.
 */
package app.ads.interstitial

import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.evdetia.eltedor.bridge.context.advertise.interstitial.InterstitialAdEvent
import com.evdetia.eltedor.config.report.ReportEvents

import f.c.d.d.a

import app.bridge.config.BridgeConfig
import advertise.interstitial.InterstitialAdListener
import advertise.interstitial.InterstitialAdvertise
import app.report2.ReportEventBuilder

class TopOnInterstitialAdProvider(private val typeName: String, private val placementId: String)
    : InterstitialAdvertise() {

    companion object {
        private const val TAG = "TopOnInterstitialAdBase"
    }

    /**
     * Built once in init from the same type and placement; each call attaches a listener to it,
     * and createAdInstance hands it to every new instance.
     */
    private val helper: InterstitialHelper

    init {
        helper = InterstitialHelper(typeName, placementId)
    }

    /**
     * Null until createAdInstance finds an activity; each later successful checkConfig replaces it
     * with a fresh instance.
     */
    private var interstitialAd: a? = null

    private fun createAdInstance(): Boolean {
        val activity = getActivity()
        if (activity != null) {
            interstitialAd = a(activity, placementId).let {
                it.n(helper)
                it
            }

            return true
        }
        return false
    }

    private fun buildParams(vararg values: Pair<String, Any?>): HashMap<String, Any?> {
        // Caller pairs are spread last into hashMapOf, so a pair keyed type or placementId
        // overrides the default value.
        return hashMapOf(Pair("type", typeName), Pair("placementId", placementId), *values)
    }

    override fun checkConfig(config: BridgeConfig): Boolean {
        val check = super.checkConfig(config)
        if (!check) {
            return false
        }
        // The result is ignored: a valid config is accepted even with no activity, leaving
        // interstitialAd null, so loadAd and showAd then answer an error.
        createAdInstance()
        return true
    }

    override fun loadAd(parameters: JSONObject?, listener: InterstitialAdListener) {
        synchronized(this) {
            val ad = interstitialAd ?: run {
                listener.onEvent(InterstitialAdEvent.Error, buildParams(
                    "message" to "[$placementId@$typeName] : interstitial ad instance cannot be NULL"
                ))
                return
            }
            // If the helper refuses the listener, nothing is called on the instance and the caller
            // only receives Error.
            if (helper.attachListener(listener)) {
                Log.d(TAG, "reloadInterstitialAd: reload interstitial ad")
                ad.i()
                helper.reset()
            } else {
                listener.onEvent(InterstitialAdEvent.Error, buildParams(
                    "message" to "[$placementId@$typeName] : reload with listener fail"
                ))
            }
        }
    }

    override fun showAd(parameters: JSONObject?, listener: InterstitialAdListener) {
        synchronized(this) {
            // 1. 如果实例存在
            val ad = interstitialAd ?: run {
                // Only showAd reports a null instance to ReportEventBuilder; loadAd only tells the
                // listener.
                ReportEventBuilder.report(ReportEvents.InterstitialAdError, buildParams(
                    "error" to "[$placementId@$typeName] : instance cannot be NULL"
                ))
                listener.onEvent(InterstitialAdEvent.Error, buildParams(
                    "message" to "[$placementId@$typeName] : interstitial ad instance cannot be NULL"
                ))
                return
            }

            // 2. 是否可以监听
            val check = helper.attachListener(object: InterstitialAdListener {
                override fun onEvent(event: InterstitialAdEvent, args: HashMap<String, Any?>?) {
                    listener.onEvent(event, args)

                    // 3. 关闭事件，自动重新加载
                    when (event) {
                        InterstitialAdEvent.Closed -> {
                            ad.i()
                        }
                        else -> {}
                    }
                }
            })
            if (!check) {
                // This error goes through helper.dispatch, while every other error path here calls
                // listener.onEvent directly.
                helper.dispatch(listener, InterstitialAdEvent.Error, buildParams(
                    "error" to "[$placementId@$typeName] : listen with error"
                ))
                return
            }
            helper.reset()

            // 4. 如果已准备好立即播放
            if (ad.g()) {
                // Loaded with mode preload reaches the caller before r is called with the current
                // activity.
                listener.onEvent(InterstitialAdEvent.Loaded, buildParams(
                    "mode" to "[$placementId@$typeName] : preload"
                ))
                ad.r(getActivity())
            }
            // 5. 如果没有准备好，重新加载并返回错误
            else {
                Log.d(TAG, "showInterstitialAd: auto reload interstitial ad")
                // The caller still receives Error for this call even though i() has been called on
                // the instance.
                ad.i()
                listener.onEvent(InterstitialAdEvent.Error, buildParams(
                    "message" to "[$placementId@$typeName] : interstitial ad is NOT ready!"
                ))
            }
        }
    }
}
