/*
 * Builds a set of interstitial ads from an ad ID string: the constructor registers one
 * TopOnInterstitialAdProvider for each parsed entry under its type, and createTypedInterstitialAd
 * builds a provider from a JSON config that names a placement.
 */
package app.ads.interstitial

import com.alibaba.fastjson.JSONObject

import advertise.interstitial.InterstitialAdvertise
import advertise.interstitial.MultiInterstitialAd
import app.ads.config.AdIdConfig

class TopOnInterstitialAdFactory(interstitialAdIds: String)
    : MultiInterstitialAd() {

    init {
        val adConfig = AdIdConfig(interstitialAdIds)
        val adList = adConfig.buildAdList()
        adList.forEach {
            appendTypedInterstitialAd(it.type, TopOnInterstitialAdProvider(it.name, it.id))
        }
    }

    override fun createTypedInterstitialAd(type: String, configs: JSONObject): InterstitialAdvertise? {
        val placementId = configs.getString("id")
        // A missing or empty id yields null, so no provider is built for that type.
        if (placementId == null || placementId.isEmpty()) {
            return null
        }
        return TopOnInterstitialAdProvider(type, placementId)
    }
}
