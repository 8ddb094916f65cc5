/*
 * Holds one static FrameListener and forwards video-error and closed-ad notifications to it on the
 * main handler, after logging them. Notifications sent while no listener is set are logged and
 * dropped. A video error reaches the listener as onFrame with the creative id.
 */
package ad.core;

public class InternalAdsListenerManager {
    public static FrameListener listener;


    public static void notifyVideoError(final int creativeId) {
        AdLog.logDetailed("InternalMaioAdsListenerManager#onVideoError", "creativeId=" + creativeId, "DATA", null);
        if (listener != null) {
            // The listener field is read again when the posted task runs, so it is called on the
            // main thread with the value current at that moment.
            AsyncUtil.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFrame(creativeId);
                }
            });
        }
    }

    public static void notifyClosedAd(final String zoneEid) {
        AdLog.logDetailed("InternalMaioAdsListenerManager#onClosedAd", "zoneEid=" + zoneEid, "DATA", null);
        if (listener != null) {
            AsyncUtil.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onClosedAd(zoneEid);
                }
            });
        }
    }

    public static void setListener(FrameListener frameListener) {
        listener = frameListener;
    }
}
