/*
 * Sets up the TopOn advertising context. Once base initialization succeeds, it registers banner,
 * interstitial and video providers, and an MRec provider only when configured, each built from an
 * ad id read from configuration. Loading is deferred to a callback run when EventUtils reports the
 * Topon SDK as initialized. Providers are registered before that callback is attached.
 */
package com.evdetia.eltedor.bridge.context.advertise.topon

import android.util.Log
import app.advertise.CreateAdvertiseBase
import app.ads.topon.banner.TopOnBannerAdProvider
import app.ads.interstitial.TopOnInterstitialAdFactory
import app.topon.video.TopOnVideoAds
import com.evdetia.eltedor.bridge.context.advertise.AdvertiseType
import com.evdetia.eltedor.bridge.context.advertise.topon.mrec.TopOnMRecAd
import com.evdetia.eltedor.utils.EventUtils

class TopOnAdvertiseContext : CreateAdvertiseBase() {

    override fun onInitialize(): Boolean {
        // When base initialization fails, nothing is registered and no load callback is attached.
        if (!super.onInitialize()) {
            return false
        }
        createAllAdvertises()
        EventUtils.onSdkInitialized("Topon") {
            loadAdvertises()
        }
        return true
    }

    private fun createAllAdvertises() {
        // banner
        this.registerAdvertise(
            AdvertiseType.BannerAd, TopOnBannerAdProvider(
                getConfigString(
                    "topon.banner.adid"
                )
            )
        )

        // interstitial
        this.registerAdvertise(
            AdvertiseType.InterstitialAd, TopOnInterstitialAdFactory(
                this.getConfigString(
                    "topon.interstitial.adid"
                )
            )
        )

        // video
        this.registerAdvertise(
            AdvertiseType.VideoAd,
            TopOnVideoAds(this.getConfigString("topon.video.adid"))
        )

        // mrec
        val mrecAdId = this.getConfigString("topon.mrec.adid");
        // An empty MRec id only logs a warning, and the literal "-" deliberately skips MRec. Any
        // other value, for example "abc", registers a TopOnMRecAd, so MRec is the one optional ad
        // type here.
        if (0 < mrecAdId.length) {
            if (mrecAdId == "-") {
                // 刻意不支持 mrec 广告 ..
            } else {
                this.registerAdvertise(AdvertiseType.MRecAd, TopOnMRecAd(mrecAdId))
            }
        } else {
            Log.w("BaseResponseClient", "createAllAdvertises: mrec AdId is EMPTY, create mrec instance fail!");
        }
    }
}
