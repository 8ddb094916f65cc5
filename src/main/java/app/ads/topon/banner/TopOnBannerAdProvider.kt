/*
 * Builds a set of banner ads from an ad ID string, registering one TopOnBannerAdBase for each
 * parsed entry under its type in the constructor.
 */
package app.ads.topon.banner

import com.alibaba.fastjson.JSONObject
import com.evdetia.eltedor.bridge.context.advertise.topon.banner.TopOnBannerAdBase

import app.advertise.banner.AdBase
import app.advertise.banner.MultiTypeBannerAd
import app.ads.config.AdIdConfig

class TopOnBannerAdProvider(bannerAdIds: String)
    : MultiTypeBannerAd() {

    companion object {
        private const val TAG = "TopOnBannerAds"
    }

    init {
        val adConfig = AdIdConfig(bannerAdIds)
        val adList = adConfig.buildAdList()
        adList.forEach {
            // Passes the entry name, which is Default for the empty type, together with the entry
            // ID.
            appendTypedBanner(it.type, TopOnBannerAdBase(it.name, it.id))
        }
    }


    override fun createTypedBanner(type: String, configs: JSONObject): AdBase? {
        return TopOnBannerAdBase(type, "")
    }
}
