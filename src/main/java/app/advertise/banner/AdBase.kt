/*
 * Base for banner advertises: a subclass overrides showBanner, hideBanner and reloadBanner, while
 * this class routes page actions to them and tracks whether a banner is shown. Each default fails,
 * so a subclass that overrides none fails show, hide and reload.
 */
package app.advertise.banner

import app.bridge.config.BridgeConfig
import android.util.Log
import app.advertise.AdvertiseAction
import app.advertise.BaseAdvertise
import app.bridge.context.BridgeResponse
import com.alibaba.fastjson.JSONObject
import com.evdetia.eltedor.bridge.context.advertise.banner.BannerAdEvent

/**
 * Banner advertise: "show", "hide" and "query" answer at once, "reload" answers on Loaded or Error.
 */
abstract class AdBase : BaseAdvertise() {
    /**
     * Changed only after a successful show or hide, so query reports the last confirmed state,
     * starting at false.
     */
    private var showing = false

    override fun checkConfig(config: BridgeConfig): Boolean {
        // BaseAdvertise's config check goes to onConfigured, which accepts any config unless
        // overridden.
        return onConfigured(config)
    }

    protected open fun onConfigured(config: BridgeConfig): Boolean {
        return true
    }

    override fun defaultActionResponse(action: String, data: JSONObject?): BridgeResponse {
        return when (action) {
            "show" -> onShowBanner(data)
            "hide" -> onHideBanner(data)
            "query" -> onQueryBanner(data)
            else -> super.defaultActionResponse(action, data)
        }
    }

    override fun handleAdvertiseAction(advertiseAction: AdvertiseAction): Boolean {
        if (advertiseAction.action != "reload") {
            return super.handleAdvertiseAction(advertiseAction)
        }
        // Other events are ignored, and AdvertiseAction drops any answer after the first, so a
        // second Loaded changes nothing.
        onReloadBanner(advertiseAction.parameters) { event, args ->
            when (event) {
                BannerAdEvent.Loaded -> advertiseAction.onSuccess(true)
                BannerAdEvent.Error -> advertiseAction.onError(args)
                else -> {}
            }
        }
        // True means the reload was started, not that it succeeded.
        return true
    }

    override fun loadAdvertise() {
        // Startup reload with no parameters; its events are only logged.
        reloadBanner(null) { event, args ->
            Log.d(TAG, "loadAdvertise: event=>[$event], args=>[$args]")
        }
    }

    open fun onShowBanner(parameters: JSONObject?): BridgeResponse {
        return showBanner(parameters).also { if (it.isSuccess) showing = true }
    }

    open fun onHideBanner(parameters: JSONObject?): BridgeResponse {
        return hideBanner(parameters).also { if (it.isSuccess) showing = false }
    }

    open fun onQueryBanner(parameters: JSONObject?): BridgeResponse {
        return BridgeResponse.success(showing)
    }

    open fun onReloadBanner(parameters: JSONObject?, listener: BannerListener) {
        reloadBanner(parameters, listener)
    }

    open fun showBanner(parameters: JSONObject?): BridgeResponse {
        return BridgeResponse.failure("show banner NOT supported")
    }

    open fun hideBanner(parameters: JSONObject?): BridgeResponse {
        return BridgeResponse.failure("hide banner NOT supported")
    }

    open fun reloadBanner(parameters: JSONObject?, listener: BannerListener) {
        // Without an override the listener hears Error at once, so a reload action is rejected
        // before handleAdvertiseAction returns.
        listener.onEvent(BannerAdEvent.Error, "reload banner NOT supported")
    }

    companion object {
        private const val TAG = "AdBase"
    }
}
