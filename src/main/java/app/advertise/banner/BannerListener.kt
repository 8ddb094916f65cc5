package app.advertise.banner

import com.evdetia.eltedor.bridge.context.advertise.banner.BannerAdEvent

/**
 * 对应广告事件的Listener <br/>
 *
 */
fun interface BannerListener {
    /**
     * 对应的广告事件的回调<br/>
     * @param eventType - 广告事件<br/>
     * @param args - 传递参数<br/>
     */
    fun onEvent(eventType: BannerAdEvent, args: Any?)
}
