/*
 * Implements AdListener with every callback empty, so callers can keep a non-null listener or
 * subclass and override just the events they need.
 */
package ad.core;

import jp.maio.sdk.android.FailNotificationReason;

/**
 * @desc No-op implementation of {@link AdListener}.
 */
public class EmptyAdListener implements AdListener {
    @Override
    public void onInitialized() {
    }

    @Override
    public void onChangedCanShow(String zoneId, boolean newValue) {
    }

    @Override
    public void onOpenAd(String zoneId) {
    }

    @Override
    public void onStartedAd(String zoneId) {
    }

    @Override
    public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId) {
    }

    @Override
    public void onClickedAd(String zoneId) {
    }

    /**
     * Failures are ignored as well, so relying on this default gives no signal when an ad fails.
     */
    @Override
    public void onFailed(FailNotificationReason reason, String zoneId) {
    }

    @Override
    public void onClosedAd(String zoneId) {
    }
}
