package ad.core;

import jp.maio.sdk.android.FailNotificationReason;

/**
 * Delivers ad events to the zone's AdListener on the main handler; a zone with no listener drops them.
 */
public class EventReporter {
    public static void reportFailed(final FailNotificationReason reason, final String zoneId) {
        final AdListener listener = AdManager.instance.getListener(zoneId);
        if (listener != null) {
            AsyncUtil.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailed(reason, zoneId);
                }
            });
        }
    }

    public static void reportStarted(final String zoneId) {
        final AdListener listener = AdManager.instance.getListener(zoneId);
        if (listener != null) {
            AsyncUtil.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStartedAd(zoneId);
                }
            });
        }
    }

    public static void reportView(final int playtime, final boolean skipped, final int duration, final String zoneId) {
        final AdListener listener = AdManager.instance.getListener(zoneId);
        if (listener != null) {
            AsyncUtil.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinishedAd(playtime, skipped, duration, zoneId);
                }
            });
        }
    }

    public static void reportClick(final String zoneId) {
        final AdListener listener = AdManager.instance.getListener(zoneId);
        if (listener != null) {
            AsyncUtil.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onClickedAd(zoneId);
                }
            });
        }
    }
}
