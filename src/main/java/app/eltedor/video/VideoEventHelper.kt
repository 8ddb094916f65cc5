/*
 * Keeps a lock-guarded list of video ad listeners and forwards each dispatched event to all of
 * them.
 */
package app.eltedor.video

import com.evdetia.eltedor.bridge.context.advertise.video.VideoAdEvent

/**
 * Hands video events to every added listener; a listener is dropped after Closed or Error.
 */
open class VideoEventHelper {
    private val listeners = ArrayList<VideoAdListener>()

    fun addListener(listener: VideoAdListener): Boolean {
        synchronized(listeners) {
            listeners.add(listener)
        }
        // Always true.
        return true
    }

    fun dispatch(event: VideoAdEvent, args: HashMap<String, Any?>?) {
        // The copy is taken and the list cleared under the lock, but the listeners run outside it.
        // A listener can therefore call addListener without blocking, and a listener added during
        // a dispatch only gets later events.
        val targets = synchronized(listeners) {
            val current = ArrayList(listeners)
            if (event == VideoAdEvent.Closed || event == VideoAdEvent.Error) {
                listeners.clear()
            }
            current
        }
        targets.forEach { dispatchTo(it, event, args) }
    }

    fun dispatchTo(listener: VideoAdListener, event: VideoAdEvent, args: HashMap<String, Any?>?) {
        listener.onVideoAdEvent(event, args)
    }
}
