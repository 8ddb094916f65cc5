package app.advertise.banner

import com.evdetia.eltedor.bridge.context.advertise.banner.BannerAdEvent

open class BannerEventDispatcher {
    /**
     * 广告事件监听缓存<br/>
     */
    private var cachedListener: BannerListener? = null

    /**
     * 设置当广告事件监听<br/>
     * @param listener - 对应事件监听<br/>
     * @return 总是返回 true <br/>
     */
    fun setListener(listener: BannerListener): Boolean {
        // Replaces any earlier listener; only one listener is held at a time.
        synchronized(this) {
            cachedListener = listener
        }
        return true
    }

    /**
     * 发送对应广告事件至广告事件监听<br/>
     * 在 Loaded、Error、Close 事件后清除监听<br/>
     * @param event - 广告事件<br/>
     * @param args - 传递参数<br/>
     */
    protected fun sendEventToListener(event: BannerAdEvent, args: Any? = null) {
        // The listener is one-shot: after Loaded, Error or Close it is dropped, even if onEvent
        // set a new one.
        synchronized(this) {
            cachedListener?.onEvent(event, args)
            if (event === BannerAdEvent.Loaded || event === BannerAdEvent.Error || event === BannerAdEvent.Close) {
                cachedListener = null
            }
        }
    }
}
