/*
 * Zone-scoped ad lifecycle events covering availability changes, open, start, finish, click,
 * failure and close; all but onInitialized carry the zoneId, and EmptyAdListener supplies no-op
 * defaults.
 */
package ad.core;

import jp.maio.sdk.android.FailNotificationReason;

/**
 * @desc Listener for ad events.
 */
public interface AdListener {
    public void onInitialized();

    public void onChangedCanShow(String zoneId, boolean newValue);

    public void onOpenAd(String zoneId);

    public void onStartedAd(String zoneId);

    public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId);

    public void onClickedAd(String zoneId);

    public void onFailed(FailNotificationReason failedReason, String zoneId);

    public void onClosedAd(String zoneId);
}
