/*
 * Runs "watchVideo" ad actions on top of a subclass that loads and plays the ad and reports each
 * stage through a VideoAdListener. handleAdvertiseAction sends the action to
 * watchVideoWithTimeout, which wraps the listener. The wrapper forwards every stage to JS and ends
 * the action on Reward, Closed or Error. An optional timeout shares one timer across actions. The
 * timer starts when the ad loads and is cancelled when the ad is displayed or when a result is
 * handled. Its callback is installed only if setTimeoutEnabled(true) was called before the action
 * started.
 */
package app.eltedor.video

import android.util.Log
import app.advertise.AdvertiseAction
import app.advertise.AdvertiseListener
import app.advertise.BaseAdvertise
import app.shell.core.common.TimeoutTimer
import app.eltedor.event.ResultCollector
import com.alibaba.fastjson.JSONObject
import com.evdetia.eltedor.bridge.context.advertise.video.VideoAdEvent
import com.evdetia.eltedor.utils.EventUtils

abstract class VideoAdvertise : BaseAdvertise() {

    companion object {
        private const val TAG = "RewardVideoAdvertise"

        /**
         * The action name matched in handleAdvertiseAction; every other action name is rejected.
         */
        const val watchVideo = "watchVideo"
    }

    /**
     * Read when each watch action starts. Only while it is set is the timeout callback installed
     * and a "timeout" parameter applied.
     */
    private var timeoutEnabled = false

    // Started when the video is loaded, cancelled when it is displayed
    private val watchVideoTimeoutTimer: TimeoutTimer = TimeoutTimer()

    /**
     * Implementations must report each lifecycle stage through the listener. Those calls drive the
     * timer and decide how the action ends.
     */
    abstract fun watchVideo(
        scene: String,
        parameters: JSONObject?,
        listener: VideoAdListener
    )

    /**
     * Ends the action through onError() or onSuccess(); any exception before or while starting the
     * video becomes onError(e.message).
     */
    private fun watchVideoWithTimeout(advertiseAction: AdvertiseAction) {
        try {
            val args: JSONObject? = advertiseAction.parameters
            // Falls back to "unknown" when there are no parameters or no "scene" key. The scene is
            // attached to every forwarded event.
            val scene = args?.getString("scene") ?: "unknown"
            if (timeoutEnabled) {
                if (null != args && args.containsKey("timeout")) {
                    // The value is in seconds and changes the shared timer, so the new interval
                    // also applies to later actions that give no timeout.
                    setTimeoutInterval(args.getLong("timeout"))
                }
                // When the timer expires, the action ends with an error naming the interval, e.g.
                // "watch ad time out! interval=>[30s]" for a 30-second setting.
                watchVideoTimeoutTimer.setCallback(object : TimeoutTimer.TimeoutCallback {
                    override fun onTimeout() {
                        val message =
                            "watch ad time out! interval=>[" + watchVideoTimeoutTimer.interval + "s]"
                        Log.w(TAG, "watchVideoWithTimeout: $message")
                        advertiseAction.onError(message)
                    }
                })
            }
            watchVideo(scene, advertiseAction.parameters, object : VideoAdListener {
                override fun onVideoAdEvent(
                    event: VideoAdEvent,
                    args: HashMap<String, Any?>?
                ) {
                    try {
                        // The scene is put in first, so a "scene" key in the listener's args
                        // overwrites it. For example, scene "home" with args {scene: "x", id: 3}
                        // sends {scene: "x", id: 3}.
                        val eventArgs: HashMap<String, Any?> = hashMapOf("scene" to scene)
                        if (args != null) {
                            for ((k, v) in args) {
                                eventArgs[k] = v
                            }
                        }
                        Log.i(
                            TAG, "onWatchVideo: video ad watch callback! " +
                                    "type=>[$event], args=>[$eventArgs]"
                        )
                        when (event) {
                            VideoAdEvent.Requested -> {
                                sendVideoEvent("request", eventArgs)
                            }

                            VideoAdEvent.Loaded -> {
                                // Loaded starts the timer and Displayed cancels it, so the timeout
                                // measures the gap between loading and showing the ad.
                                onVideoLoaded()
                                sendVideoEvent("loaded", eventArgs)
                            }

                            VideoAdEvent.Displayed -> {
                                onVideoDisplayed()
                                sendVideoEvent("show", eventArgs)
                                EventUtils.sendEvent("VideoAdEvents.Display")
                            }

                            VideoAdEvent.Clicked -> {
                                sendVideoEvent("click", eventArgs)
                            }

                            VideoAdEvent.Closed -> {
                                sendVideoEvent("close", eventArgs)
                                // Closing before the reward ends the action unrewarded with
                                // onSuccess(false).
                                advertiseAction.onSuccess(false)
                                EventUtils.sendEvent("VideoAdvertiseEvents.Close")
                            }

                            VideoAdEvent.Reward -> {
                                sendVideoEvent("finish", eventArgs)
                                // Only the Reward event completes the action with onSuccess(true).
                                advertiseAction.onSuccess(true)
                                EventUtils.sendEvent("VideoAdEvents.Reward")
                            }

                            VideoAdEvent.Error -> {
                                sendVideoEvent("error", eventArgs)
                                advertiseAction.onError("watch video error. args=>[$eventArgs]")
                            }

                            else -> {}
                        }
                    } catch (e: Exception) {
                        // An exception while handling an event, including one thrown from
                        // onSuccess or onError, becomes onError for the same action.
                        Log.e(
                            TAG, "watchVideoWithTimeout: on video advertise event error! " +
                                    "event=>[$event], args=>[$args]", e
                        )
                        advertiseAction.onError("watch video exception! message=>[" + e.message + "]")
                    }
                }
            })
        } catch (e: Exception) {
            Log.e(TAG, "watchVideoWithTimeout: watch video with timeout error", e)
            // Exceptions thrown while reading the parameters, such as a non-numeric timeout, or
            // thrown by watchVideo itself end the action here.
            advertiseAction.onError(e.message)
        }
    }

    fun setTimeoutInterval(intervalOfSeconds: Long) {
        watchVideoTimeoutTimer.setInterval(intervalOfSeconds)
    }


    /**
     * JS receives these under the "AndroidVideo" source with the names request, loaded, show,
     * click, close, finish and error.
     */
    private fun sendVideoEvent(
        eventName: String,
        args: HashMap<String, Any?> = HashMap()
    ): ResultCollector {
        return EventUtils.sendJsEvent("AndroidVideo", eventName, args)
    }


    /**
     * Cancels the timer if it is still running, then leaves the outcome to the base error
     * handling.
     */
    override fun onAdvertiseError(listener: AdvertiseListener?, error: Any?): Boolean {
        if (watchVideoTimeoutTimer.isRunning) {
            watchVideoTimeoutTimer.cancel()
        }
        return super.onAdvertiseError(listener, error)
    }

    /**
     * Like the error path, cancels a still-running timer before the base success handling.
     */
    override fun onAdvertiseSuccess(listener: AdvertiseListener?, data: Any?): Boolean {
        if (watchVideoTimeoutTimer.isRunning) {
            watchVideoTimeoutTimer.cancel()
        }
        return super.onAdvertiseSuccess(listener, data)
    }


    /**
     * Always returns true. Unknown actions and failures are reported through
     * advertiseAction.onError(), not through the return value.
     */
    override fun handleAdvertiseAction(advertiseAction: AdvertiseAction): Boolean {
        try {
            when (advertiseAction.action) {
                watchVideo -> watchVideoWithTimeout(advertiseAction)

                else -> {
                    advertiseAction.onError(
                        "unknown action [" + advertiseAction.action + "] received"
                    )
                }
            }
        } catch (e: Exception) {
            advertiseAction.onError(
                "handle post action [" + advertiseAction.action + "]" +
                        " error. message=>" + e.message
            )
        }
        return true
    }

    /**
     * A subclass that overrides this or onVideoDisplayed must call the base method, or the timer
     * will no longer start or be cancelled.
     */
    open fun onVideoLoaded() {
        watchVideoTimeoutTimer.start()
    }

    open fun onVideoDisplayed() {
        watchVideoTimeoutTimer.cancel()
    }

    /**
     * Takes effect from the next watch action, because the flag is read when an action starts.
     */
    fun setTimeoutEnabled(enable: Boolean) {
        timeoutEnabled = enable
    }
}
