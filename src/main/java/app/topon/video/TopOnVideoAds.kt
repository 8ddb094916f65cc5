/*
 * Builds typed video ads from an id string at construction and creates more from JSON configs on
 * demand, each one a TopOnVideoAd.
 */
package app.topon.video

import android.util.Log
import app.ads.config.AdIdConfig
import app.eltedor.video.BaseVideoAdvertise
import app.eltedor.video.VideoAdvertise
import com.alibaba.fastjson.JSONObject

class TopOnVideoAds(videoAdIds: String) : BaseVideoAdvertise() {
    companion object {
        private const val TAG = "TopOnVideoAds"
    }

    init {
        val adConfig = AdIdConfig(videoAdIds)
        // Each entry is registered under its type, while the entry's name becomes the
        // TopOnVideoAd's type label, which appears in logs and event data.
        for (entry in adConfig.buildAdList()) {
            appendTypedVideoAdvertise(
                entry.type, TopOnVideoAd(
                    entry.name,
                    entry.id
                )
            )
        }
    }

    override fun createTypedVideoAdvertise(
        type: String,
        configs: JSONObject
    ): VideoAdvertise? {
        try {
            // 编号
            val videoAdId: String = configs.getString("id")

            // For example, {"id": ""} is logged and yields null, while {"id": "v1"} yields
            // TopOnVideoAd(type, "v1").
            if (videoAdId.isEmpty()) {
                Log.e(
                    TAG,
                    "createNewVideoAd: invalid video ad config, empty adid! config=>[${configs}]"
                )
                return null
            }

            return TopOnVideoAd(type, videoAdId)
        } catch (e: Exception) {
            Log.e(TAG, "createNewVideoAd: type=>[${type}], configs=>[${configs}]", e)
            return null
        }
    }
}
