/*
 * Banner ad backed by a TopOn ATBannerView. A TopOnBannerHelper is given the banner name and
 * placement id at construction, and it is installed as the view's banner listener. Reload
 * callbacks therefore go to whichever BannerListener was last set on the helper. Configuration
 * creates the view hidden on the current activity. Show and hide only flip its visibility on the
 * main thread, and reload rebinds the listener before acting on the view. Until configuration has
 * created the view, show, hide and reload leave it untouched.
 */
package com.evdetia.eltedor.bridge.context.advertise.topon.banner

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.bridge.context.BridgeResponse
import app.advertise.banner.AdBase
import app.advertise.banner.BannerListener
import app.bridge.config.BridgeConfig
import app.game.shell.bridge.context.advertise.topon.banner.TopOnBannerHelper
import com.alibaba.fastjson.JSONObject
import com.anythink.banner.api.ATBannerView
import com.evdetia.eltedor.R
import com.evdetia.eltedor.bridge.context.advertise.banner.BannerAdEvent
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class TopOnBannerAdBase(private val bannerName: String, private val placementId: String) :
    AdBase() {
    private var bannerAdView: ATBannerView? = null
    private var helper: TopOnBannerHelper = TopOnBannerHelper()

    init {
        this.helper.setBannerName(bannerName)
        this.helper.setPlacementId(placementId)
    }

    /**
     * @param config 当前广告的配置信息
     * @return 返回 True 表示 成功
     */
    override fun onConfigured(config: BridgeConfig): Boolean {
        // Configuration fails when the base rejects the config or when no activity is available to
        // build the view.
        if (!super.onConfigured(config)) {
            return false
        }

        if (!createBannerView()) {
            return false
        }

        return true
    }

    // 创建 BannerView
    private fun createBannerView(): Boolean {
        // Without a current activity no view is created and bannerAdView stays null, so later
        // show, hide and reload calls skip the view.
        val currentActivity: Activity? = getActivity();
        if (null != currentActivity) {
            val bannerAdView: ATBannerView = ATBannerView(currentActivity)
            // Starts invisible so the ad stays hidden until showBanner is called.
            bannerAdView.visibility = View.INVISIBLE
            bannerAdView.setPlacementId(placementId)
            bannerAdView.setBannerAdListener(helper)

            // 获取 R.id.topon_banner_view 然后添加 bannerAdView 即可 ..
            val bannerContainer =
                currentActivity.findViewById<FrameLayout?>(R.id.topon_banner_view)
            // Width MATCH_PARENT fills the container and height is 300 pixels. Without a container, the view
            // is stored unattached and creation still returns true.
            bannerContainer?.addView(bannerAdView, ViewGroup.LayoutParams.MATCH_PARENT, 300)

            this.bannerAdView = bannerAdView
            return true
        }

        return false
    }

    /**
     * 显示 Banner
     */
    override fun showBanner(parameters: JSONObject?): BridgeResponse {
        Log.i(
            logTag,
            "[$bannerName : $placementId] => onShowBanner: start, param=>[$parameters]"
        )
        // Visibility is changed inside a MainScope coroutine so the view is touched on the main
        // thread. Success is returned at once, before the change runs and even when no view
        // exists.
        MainScope().launch {
            bannerAdView?.visibility = View.VISIBLE
        }
        return BridgeResponse.success(true)
    }

    /**
     * 隐藏 Banner
     */
    override fun hideBanner(parameters: JSONObject?): BridgeResponse {
        Log.i(
            logTag,
            "[$bannerName : $placementId] => onHideBanner: start, param=>[$parameters]"
        )
        // Same pattern as showBanner: the hide is queued on the main thread and success is
        // reported immediately.
        MainScope().launch {
            bannerAdView?.visibility = View.INVISIBLE
        }
        return BridgeResponse.success(true);
    }

    override fun reloadBanner(parameters: JSONObject?, listener: BannerListener) {
        Log.i(
            logTag,
            "[$bannerName : $placementId] => onReloadBanner: start, param=>[$parameters]"
        )
        // If the helper rejects the listener, the error is reported through that same listener and
        // the view is not touched.
        if (!this.helper.setListener(listener)) {
            listener.onEvent(BannerAdEvent.Error, "reload banner with listen fail")
            return
        }

        bannerAdView?.n();
    }

    companion object {
        private const val logTag = "TopOnBannerAd"
    }
}
