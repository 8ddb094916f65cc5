/*
 * Binds one ad unit id and type to its own BaseAdHelper, so each instance reports to its own
 * listener. The callbacks map onto events as follows: c and e give Error, d gives Closed, f gives
 * Displayed, g gives Clicked and onInterstitialAdLoaded gives Loaded. requestAd, the one method
 * that is not an override, emits Requested.
 */
package app.ads.interstitial

import android.util.Log
import advertise.interstitial.BaseAdHelper
import com.evdetia.eltedor.bridge.context.advertise.interstitial.InterstitialAdEvent

/**
 * Logs every callback with the ad unit and type. Most callbacks are forwarded as an
 * InterstitialAdEvent through notifyEvent; a and b only log.
 */
class InterstitialHelper(private val type: String, private val adUnitId: String) : BaseAdHelper(), f.c.d.d.b  {

    /**
     * 视频素材开始播放时回调此方法
     */
    override fun a(adInfo: f.c.c.b.b?) {
        Log.d(TAG, "[$adUnitId@$type] : onInterstitialAdVideoStart: ")

    }

    override fun b(adInfo: f.c.c.b.b?) {
        Log.d(TAG, "[$adUnitId@$type] : onInterstitialAdVideoEnd: ")

    }

    override fun c(error: f.c.c.b.p?) {
        Log.e(TAG, "[$adUnitId@$type] : onInterstitialAdVideoError: ")
        // The error goes in as args, so notifyEvent sends it as {"error": error}, or sends null
        // args when error is null.
        notifyEvent(InterstitialAdEvent.Error, error)
    }

    /**
     * 广告关闭时回调此方法
     */
    override fun d(adInfo: f.c.c.b.b?) {
        Log.d(TAG, "[$adUnitId@$type] : onInterstitialAdClose: ")
        notifyEvent(InterstitialAdEvent.Closed)
    }

    /**
     * 广告加载失败回调此方法
     */
    override fun e(adError: f.c.c.b.p?) {
        // A null adError is logged as null.
        Log.d(TAG, "[$adUnitId@$type] : onInterstitialAdLoadFail: , error=>[${adError}]")
        // Unlike c, which passes the error as it is, this wraps it in a map with a fixed message,
        // so the receiver gets text even when adError is null.
        notifyEvent(InterstitialAdEvent.Error, mapOf(Pair("message","interstitial ad load fail"),Pair("error",adError)))
    }

    /**
     * 广告展示时回调此方法
     */
    override fun f(adInfo: f.c.c.b.b?) {
        Log.d(TAG, "[$adUnitId@$type] : onInterstitialAdShow: ")
        notifyEvent(InterstitialAdEvent.Displayed)
    }

    /**
     * 广告点击时回调此方法
     */
    override fun g(adInfo: f.c.c.b.b?) {
        Log.d(TAG, "[$adUnitId@$type] : onInterstitialAdClicked: ")
        notifyEvent(InterstitialAdEvent.Clicked)
    }

    /**
     * 广告加载成功回调此方法
     */
    override fun onInterstitialAdLoaded() {
        Log.d(TAG, "[$adUnitId@$type] : onInterstitialAdLoaded: ")
        // This callback takes no ad info, so Loaded goes out with null args.
        notifyEvent(InterstitialAdEvent.Loaded)
    }

    /**
     * Starts no load itself and only emits Requested.
     */
    fun requestAd(){
        Log.d(TAG, "[$adUnitId@$type] : onInterstitialAdRequested: ")
        // Sends the same event as BaseAdHelper.reset, with a log line added.
        notifyEvent(InterstitialAdEvent.Requested)
    }
    companion object {
         /**
          * One tag serves all instances; the unit and type go into each message instead.
          */
         private const val TAG="InterstitialHelper"
    }


}
