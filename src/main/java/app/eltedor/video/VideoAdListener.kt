package app.eltedor.video

import com.evdetia.eltedor.bridge.context.advertise.video.VideoAdEvent

/**
 * Error events raised here carry "message", "type" and "params" args.
 */
interface VideoAdListener {
    /**
     * 激励视频事件回调
     * @param eventType VideoAdEvent事件类型
     * @param args 回调参数
     */
    fun onVideoAdEvent(eventType: VideoAdEvent, args: HashMap<String, Any?>?)
}
