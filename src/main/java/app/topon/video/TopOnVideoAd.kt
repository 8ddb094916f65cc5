/*
 * Wraps one placement as a video advertise whose events come from a WatchVideoHelper. The helper
 * is given the type and placement id at construction and is then passed to the ad instance that
 * checkConfig builds, so nothing can load or show until checkConfig succeeds. watchVideo registers
 * a forwarding listener on the helper and emits Requested. It then either shows the ad at once
 * when g() returns true, or calls i() and reports an error. A Closed event that reaches the
 * forwarding listener triggers loadAdvertise.
 */
package app.topon.video

import android.util.Log
import app.bridge.config.BridgeConfig
import app.eltedor.video.VideoAdListener
import app.eltedor.video.VideoAdvertise
import app.report2.ReportEventBuilder
import com.alibaba.fastjson.JSONObject
import com.evdetia.eltedor.bridge.context.advertise.video.VideoAdEvent
import com.evdetia.eltedor.config.report.ReportEvents

class TopOnVideoAd(private val type: String, private val placementId: String) : VideoAdvertise() {

    companion object {
        private const val TAG = "TopOnVideoAd"
    }

    /**
     * Stays null until checkConfig passes, so every use goes through a local copy or a safe call.
     */
    private var videoAd: f.c.f.d.a? = null
    private val helper = WatchVideoHelper()

    init {
        helper.setVideoType(type)
        helper.setPlacementId(placementId)
    }

    private fun createAd() {
        videoAd = f.c.f.d.a(getActivity(), placementId)
        videoAd?.n(helper)
    }

    override fun watchVideo(
        scene: String,
        parameters: JSONObject?,
        listener: VideoAdListener
    ) {
        // Serializes watchVideo calls on this instance so that one call's null check, listener
        // registration and show or load steps cannot interleave with another's.
        synchronized(this) {
            val ad = videoAd
            if (ad == null) {
                ReportEventBuilder.report(
                    ReportEvents.RewardVideoError,
                    hashMapOf(
                        "scene" to scene,
                        "error" to "video instance cannot be NULL",
                    )
                )

                listener.onVideoAdEvent(
                    VideoAdEvent.Error, hashMapOf<String, Any?>(
                        "message" to "video ad instance cannot be NULL"
                    )
                )
            } else {
                // Only this wrapper reacts to Closed. If registration returns false, the caller
                // never joined the helper's listeners, so it is told directly through dispatchTo
                // and the method returns before any ad call.
                if (!helper.addListener(object : VideoAdListener {
                        override fun onVideoAdEvent(
                            eventType: VideoAdEvent,
                            data: HashMap<String, Any?>?
                        ) {
                            listener.onVideoAdEvent(eventType, data)
                            // reload once the shown ad has been closed
                            when (eventType) {
                                VideoAdEvent.Closed -> {
                                    loadAdvertise()
                                }

                                else -> {
                                }
                            }
                        }
                    })) {
                    Log.e(
                        TAG,
                        "[${type} : $placementId] => watchVideo: listen with listener fail"
                    )
                    helper.dispatchTo(
                        listener, VideoAdEvent.Error, hashMapOf<String, Any?>(
                            "scene" to scene,
                            "error" to "listen with fail",
                        )
                    )
                    return
                }

                // Sent through the helper, so the wrapper registered just above passes Requested
                // on to the caller.
                helper.notifyRequested()
                if (ad.g()) {
                    Log.d(
                        TAG,
                        "[${type} : $placementId] => watchVideo: video ad is ready, show ad directly"
                    )
                    // This Loaded goes straight to the caller rather than through the helper, so
                    // it carries scene and mode "preload" but not the helper's "type" key.
                    listener.onVideoAdEvent(
                        VideoAdEvent.Loaded, hashMapOf<String, Any?>(
                            "scene" to scene,
                            "mode" to "preload",
                        )
                    )
                    ad.s(getActivity())
                } else {
                    Log.d(
                        TAG,
                        "[${type} : $placementId] => watchVideo: video ad is NOT ready, load ad first"
                    )
                    // Starts a load, then reports the error through the helper, so the caller's
                    // wrapper receives Error for this call.
                    ad.i()
                    helper.dispatch(
                        VideoAdEvent.Error, hashMapOf<String, Any?>(
                            "scene" to scene,
                            "error" to "video ad not Ready!",
                        )
                    )
                }
            }
        }
    }

    override fun loadAdvertise() {
        Log.d(
            TAG,
            "loadAdvertise: [${type} : $placementId] : start to load video ad"
        )
        // With no instance yet, the safe call skips the load and this method only logs.
        videoAd?.i()
    }

    override fun checkConfig(config: BridgeConfig): Boolean {
        if (!super.checkConfig(config)) {
            return false
        }
        // Runs only after the base check passes. A false result leaves videoAd null, and
        // watchVideo then reports the NULL-instance error.
        createAd()
        return true
    }
}
