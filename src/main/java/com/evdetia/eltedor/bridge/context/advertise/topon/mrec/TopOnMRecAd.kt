/*
 * checkConfig must run first: it binds the render to the activity and builds the ATNative loader,
 * whose load callback stores the ad in nativeAd. reload stores its listener and requests an ad,
 * and the next load callback takes that listener once, so each reload hears one Loaded or Error.
 * show and hide run on the UI thread and share the container field: show creates it once and
 * reuses it, while hide detaches it and forgets it.
 */
package com.evdetia.eltedor.bridge.context.advertise.topon.mrec

import app.bridge.config.BridgeConfig
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads.topon.TopOnNativeAdRender
import app.advertise.mrec.MRecAdListener
import app.advertise.mrec.MRecAdvertise
import com.alibaba.fastjson.JSONObject
import com.anythink.nativead.api.ATNative
import com.evdetia.eltedor.bridge.context.advertise.mrec.MRecAdEvent

/**
 * MRec backed by a TopOn native ad: reload loads it, show renders it with TopOnNativeAdRender into
 * a container over the activity, hide removes the container.
 */
class TopOnMRecAd(private val adId: String) : MRecAdvertise() {
    /**
     * Null until checkConfig runs, so reload requests nothing before then.
     */
    private var nativeLoader: ATNative? = null
    /**
     * The last loaded ad, which is kept across show and hide so a later show can render it again.
     */
    private var nativeAd: f.c.e.f.b.a? = null
    /**
     * Guarded by this and cleared by takeReloadListener, so a second callback finds null.
     */
    private var reloadListener: MRecAdListener? = null
    private val render = TopOnNativeAdRender()
    private var container: FrameLayout? = null

    override fun checkConfig(config: BridgeConfig): Boolean {
        // With no activity the config check fails and no loader is built.
        val activity = getActivity() ?: return false
        render.setContext(activity)
        nativeLoader = ATNative(activity, adId, object : ATNative.Listener {
            override fun onNativeAdLoaded() {
                nativeAd = nativeLoader?.getNativeAd()
                takeReloadListener()?.onEvent(MRecAdEvent.Loaded, null)
            }

            override fun onNativeAdLoadFail(error: f.c.c.b.p?) {
                Log.w(TAG, "[$adId] => onNativeAdLoadFail: error=>[$error]")
                takeReloadListener()?.onEvent(MRecAdEvent.Error, error)
            }
        })
        return true
    }

    private fun takeReloadListener(): MRecAdListener? {
        synchronized(this) {
            // Returns the listener and clears it in one locked step, so two callbacks cannot both
            // deliver to the same listener.
            return reloadListener.also { reloadListener = null }
        }
    }

    override fun reload(parameters: JSONObject?, listener: MRecAdListener) {
        synchronized(this) {
            // A second reload before the first one answers replaces the listener, and only the
            // newest one hears the result.
            reloadListener = listener
        }
        nativeLoader?.makeAdRequest()
    }

    override fun show(parameters: JSONObject?, listener: MRecAdListener) {
        val ad = nativeAd
        val activity = getActivity()
        if (ad == null || activity == null) {
            listener.onEvent(MRecAdEvent.Error, "[$adId] => mrec ad is NOT ready!")
            return
        }
        runOnUiThread {
            val view = render.a(activity, 0)
            render.b(view, ad)
            // The container is added to the activity's content only once, centred and wrap-sized.
            // Later shows reuse it until hide drops it.
            val adContainer = container ?: FrameLayout(activity).also {
                activity.addContentView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
                container = it
            }
            // Earlier views are cleared and the ad view is detached from any previous parent,
            // because a view can have only one parent.
            adContainer.removeAllViews()
            (view?.parent as? ViewGroup)?.removeView(view)
            adContainer.addView(view)
            // Display is sent only after the view is attached, still on the UI thread.
            listener.onEvent(MRecAdEvent.Display, null)
        }
    }

    override fun hide(parameters: JSONObject?, listener: MRecAdListener) {
        runOnUiThread {
            // If show never ran, container is null and hide still reports Close.
            container?.let { (it.parent as? ViewGroup)?.removeView(it) }
            container = null
            listener.onEvent(MRecAdEvent.Close, null)
        }
    }

    companion object {
        private const val TAG = "TopOnMRecAd"
    }
}
