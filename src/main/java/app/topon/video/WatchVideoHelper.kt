/*
 * Receives the ad instance's callbacks through its interface methods and logs each one with the
 * type and placement id. Most callbacks become VideoAdEvent dispatches, and every event sent from
 * here passes through withVideoType, so its data starts with a "type" entry. TopOnVideoAd sets the
 * type and placement id in its init, registers a listener on each watchVideo call and calls
 * notifyRequested itself.
 */
package app.topon.video

import android.util.Log
import app.eltedor.video.VideoEventHelper
import com.evdetia.eltedor.bridge.context.advertise.video.VideoAdEvent

class WatchVideoHelper : VideoEventHelper(), f.c.f.d.b {
    companion object {
        private const val TAG = "TopOnWatchVideoHelper"
    }

    /**
     * Empty until setVideoType runs, so any event sent before then carries "type" = "".
     */
    private var videoType: String = ""
    private var placementId: String = ""

    /**
     * Builds a fresh map, so the caller's map is left unchanged. Keys from args are copied after
     * "type", so an args "type" overrides it. For example, videoType "reward" with args {"error":
     * "load fail"} gives {"type": "reward", "error": "load fail"}, and null args give just
     * {"type": "reward"}.
     */
    private fun withVideoType(args: HashMap<String, Any?>? = null): HashMap<String, Any?> {
        val newData = hashMapOf<String, Any?>(
            "type" to videoType
        )

        if (args != null) {
            for ((key, value) in args) {
                newData[key] = value
            }
        }

        return newData
    }

    private fun sendEvent(event: VideoAdEvent, args: HashMap<String, Any?>? = null) {
        dispatch(event, withVideoType(args))
    }

    /**
     * Reports "load fail" with the error object as "detail", leaving it to listeners to inspect.
     */
    override fun a(adError: f.c.c.b.p?) {
        Log.d(
            TAG,
            "[${videoType} : $placementId] => onRewardedVideoAdFailed: error=>[${adError}]"
        )

        sendEvent(
            VideoAdEvent.Error, hashMapOf<String, Any?>(
                "error" to "load fail",
                "detail" to adError
            )
        )
    }

    /**
     * Only logs; this callback dispatches no event.
     */
    override fun b(adInfo: f.c.c.b.b?) {
        Log.d(
            TAG,
            "[${videoType} : $placementId] => onRewardedVideoAdPlayEnd: "
        )

    }

    override fun c(adInfo: f.c.c.b.b?) {
        Log.d(
            TAG,
            "[${videoType} : $placementId] => onRewardedVideoAdClosed: "
        )

        // Closed is the event that makes TopOnVideoAd's forwarding listener reload the ad.
        sendEvent(
            VideoAdEvent.Closed
        )
    }

    override fun d(adInfo: f.c.c.b.b?) {
        Log.d(
            TAG,
            "[${videoType} : $placementId] => onReward: "
        )

        // Carries only the "type" entry, with no details about the reward.
        sendEvent(
            VideoAdEvent.Reward
        )
    }

    override fun e(adInfo: f.c.c.b.b?) {
        Log.d(
            TAG,
            "[${videoType} : $placementId] => onRewardedVideoAdPlayClicked: "
        )

        sendEvent(
            VideoAdEvent.Clicked
        )
    }

    override fun f(adInfo: f.c.c.b.b?) {
        Log.d(
            TAG,
            "[${videoType} : $placementId] => onRewardedVideoAdPlayStart: "
        )

        sendEvent(
            VideoAdEvent.Displayed
        )
    }

    /**
     * Reports "display fail", which separates it from the "load fail" sent by a, and leaves adInfo
     * out of the data.
     */
    override fun g(adError: f.c.c.b.p?, adInfo: f.c.c.b.b?) {
        Log.d(
            TAG,
            "[${videoType} : $placementId] => onRewardedVideoAdPlayFailed: error=>[${adError}]"
        )

        sendEvent(
            VideoAdEvent.Error, hashMapOf<String, Any?>(
                "error" to "display fail",
                "detail" to adError,
            )
        )
    }

    override fun h() {
        Log.d(
            TAG,
            "[${videoType} : $placementId] => onRewardedVideoAdLoaded: "
        )

        sendEvent(
            VideoAdEvent.Loaded
        )
    }

    /**
     * Not one of the interface callbacks. TopOnVideoAd calls it after registering a listener and
     * before checking whether the ad is ready.
     */
    fun notifyRequested() {
        Log.d(
            TAG,
            "[${videoType} : $placementId] => onRewardedVideoAdRequested: "
        )

        sendEvent(
            VideoAdEvent.Requested
        )
    }

    /**
     * Set once from TopOnVideoAd's init, before the helper is passed to the ad instance.
     */
    fun setVideoType(type: String) {
        this.videoType = type
    }

    fun setPlacementId(id: String) {
        this.placementId = id
    }
}
