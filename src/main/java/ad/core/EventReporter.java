/*
 * Turns each ad lifecycle step into a call on the zone's listener: failure, start, finish with
 * playtime, skip and duration, or click. Each public method wraps that call in a Consumer, and
 * report does the lookup and the hop to the main handler.
 */
package ad.core;

import java.util.function.Consumer;

import jp.maio.sdk.android.FailNotificationReason;

/**
 * Delivers ad events to the zone's AdListener on the main handler; a zone with no listener drops them.
 */
public class EventReporter {
    private static void report(final String zoneId, final Consumer<AdListener> event) {
        // Looked up now on the caller's thread, so a listener replaced before the posted task runs
        // still receives this event.
        final AdListener listener = AdManager.instance.getListener(zoneId);
        if (listener != null) {
            AsyncUtil.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    event.accept(listener);
                }
            });
        }
    }

    public static void reportFailed(final FailNotificationReason reason, final String zoneId) {
        report(zoneId, listener -> listener.onFailed(reason, zoneId));
    }

    public static void reportStarted(final String zoneId) {
        report(zoneId, listener -> listener.onStartedAd(zoneId));
    }

    public static void reportView(final int playtime, final boolean skipped, final int duration, final String zoneId) {
        report(zoneId, listener -> listener.onFinishedAd(playtime, skipped, duration, zoneId));
    }

    public static void reportClick(final String zoneId) {
        report(zoneId, listener -> listener.onClickedAd(zoneId));
    }
}
