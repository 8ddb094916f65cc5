/*
 * Reads the splash ad id from ActivityInitializer and constructs an a with the activity,
 * container, id and listener, picking the constructor by whether media request info exists; with
 * no id it logs a warning and returns null.
 */
package app.topon.splash

import android.app.Activity
import android.util.Log
import android.view.ViewGroup
import app.ads.topon.media.TopOnMediaRequestFactory
import app.params.ActivityInitializer
import f.c.h.d.a
import f.c.h.d.b

object TopOnSplashAdCreator {
    private const val TAG = "TopOnSplashAdCreator"

    private const val ToponSplashAdId = "topon.splash.adid"

    fun createSplashAd(activity: Activity,
                       containerViewGroup: ViewGroup,
                       sdkConfigs: ActivityInitializer,
                       listener: b): a? {
        // Every call reads the same fixed key, so one configured id serves each splash request.
        val adId = sdkConfigs.getString(ToponSplashAdId)
        if (adId.isEmpty()) {
            Log.w(TAG, "showSplashAdvertise: no splash ad id config! fail to create splash ad instance!")
            return null
        }
        val mediaRequestInfo = TopOnMediaRequestFactory.createMediaRequestInfo(sdkConfigs)
        // A null from the factory selects the four-argument constructor; otherwise the media
        // request info goes in as the fourth of five arguments.
        return if (mediaRequestInfo == null)
            a(activity, containerViewGroup, adId, listener)
        else
            a(activity, containerViewGroup, adId, mediaRequestInfo, listener)
    }
}
