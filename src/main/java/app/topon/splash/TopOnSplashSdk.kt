/*
 * An SDK run when an activity starts. It lays a full-screen FrameLayout over the activity's
 * content and asks TopOnSplashAdCreator for a splash ad, passing it that container. The listener
 * it hands over turns each callback into a report event or an app event, and removes the container
 * in b and e. It returns success once the ad exists and i has been called on it. It fails when
 * there is no activity or no ad, and in that case removes the container at once.
 */
package app.topon.splash

import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import app.params.ActivityInitializer
import app.params.ParamStore
import app.report2.ReportEventBuilder
import app.sdk.InitializableSdk
import app.sdk.SdkResult
import com.evdetia.eltedor.config.report.ReportEvents
import com.evdetia.eltedor.sdk.InitializeScene
import com.evdetia.eltedor.utils.EventUtils

/**
 * Shows the TopOn splash ad over the activity when the activity starts.
 */
class TopOnSplashSdk : InitializableSdk("ToponSplash", InitializeScene.ActivityRun) {
    companion object {
        private const val TAG = "TopOnSplashSdk"
    }

    /**
     * Set only after createSplashAd returns, so the listener reaches the ad through this field
     * rather than through a local.
     */
    private var splashAd: f.c.h.d.a? = null

    override fun onInitScene(configs: ParamStore?): SdkResult? {
        val sdkConfigs = ActivityInitializer(configs)
        val activity = sdkConfigs.create() ?: return SdkResult.fail("no activity")
        val container = FrameLayout(activity)
        // addContentView stacks the container above the existing content instead of replacing it.
        activity.addContentView(container, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The safe cast makes removal a no-op once the container is detached, so b, e and the null
        // path may each call it.
        val removeContainer = { (container.parent as? ViewGroup)?.removeView(container) }

        val ad = TopOnSplashAdCreator.createSplashAd(activity, container, sdkConfigs, object : f.c.h.d.b {
            override fun a() {
                ReportEventBuilder.report(ReportEvents.SplashLoaded, mapOf())
                // Acts on the stored ad, and the safe call skips it while the field is still null.
                splashAd?.r()
            }

            override fun b(error: f.c.c.b.p?) {
                Log.w(TAG, "onNoAdError: error=>[$error]")
                ReportEventBuilder.report(ReportEvents.SplashError, mapOf("error" to error?.toString()))
                removeContainer()
            }

            override fun c(adInfo: f.c.c.b.b?) {
                EventUtils.sendEvent("SplashAdvertiseEvents.Display")
            }

            override fun d(adInfo: f.c.c.b.b?) {
                ReportEventBuilder.report(ReportEvents.SplashClick, mapOf())
            }

            override fun e(adInfo: f.c.c.b.b?) {
                ReportEventBuilder.report(ReportEvents.SplashClose, mapOf())
                removeContainer()
            }
        })
        if (ad == null) {
            removeContainer()
            return SdkResult.fail("no splash ad")
        }
        splashAd = ad
        // Reported after the ad is stored and before i is called on it.
        ReportEventBuilder.report(ReportEvents.SplashRequest, mapOf())
        ad.i()
        return SdkResult.success()
    }
}
