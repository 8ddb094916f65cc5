/*
 * Serves as the ATBannerListener of a banner view. Each callback is mapped to a BannerAdEvent and
 * handed to sendEventToListener from BannerEventDispatcher, together with the callback's argument.
 * Loaded, Failed and Show also log a line tagged with the banner name and placement id. Show also
 * posts an app-wide BannerAdvertiseEvents.Display event.
 */
package app.game.shell.bridge.context.advertise.topon.banner

import android.util.Log
import app.advertise.banner.BannerEventDispatcher
import com.anythink.banner.api.ATBannerListener
import com.evdetia.eltedor.bridge.context.advertise.banner.BannerAdEvent
import com.evdetia.eltedor.utils.EventUtils

/**
 * The ATBannerView's listener: turns its callbacks into banner events for the bound listener.
 */
class TopOnBannerHelper : BannerEventDispatcher(), ATBannerListener {
    /**
     * The name and the placement id both start empty and are used only in the log lines.
     */
    private var bannerName = ""
    private var placementId = ""

    fun setBannerName(name: String) {
        bannerName = name
    }

    fun setPlacementId(id: String) {
        placementId = id
    }

    override fun onBannerLoaded() {
        Log.d(TAG, "[$bannerName : $placementId] => onBannerLoaded")
        sendEventToListener(BannerAdEvent.Loaded)
    }

    override fun onBannerFailed(error: f.c.c.b.p?) {
        Log.d(TAG, "[$bannerName : $placementId] => onBannerFailed: error=>[$error]")
        // The error object goes to the listener as the payload of the event.
        sendEventToListener(BannerAdEvent.Error, error)
    }

    override fun onBannerShow(adInfo: f.c.c.b.b?) {
        Log.d(TAG, "[$bannerName : $placementId] => onBannerShow")
        sendEventToListener(BannerAdEvent.Display, adInfo)
        EventUtils.sendEvent("BannerAdvertiseEvents.Display")
    }

    override fun onBannerClicked(adInfo: f.c.c.b.b?) {
        // Clicked and Close are forwarded without a log line.
        sendEventToListener(BannerAdEvent.Clicked, adInfo)
    }

    override fun onBannerClose(adInfo: f.c.c.b.b?) {
        sendEventToListener(BannerAdEvent.Close, adInfo)
    }

    companion object {
        private const val TAG = "TopOnBannerHelper"
    }
}
