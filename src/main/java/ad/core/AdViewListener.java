package ad.core;

import jp.maio.sdk.android.FailNotificationReason;

/**
 * Receives ad lifecycle events from start to close, plus failures, URLs and the mute state.
 */
public interface AdViewListener
{
    void onStart();

    void onUrl(String url);

    void onFailed(FailNotificationReason failNotificationReason);

    void onPlay();


    /**
     * Callback to receive that the ad was paused
     */
    void onPause();

    /**
     * Callback to receive that the ad was resumed
     */
    void onResume();

    void onClickUrl(String clickedUrl);

    /**
     * Callback to receive that the ad was closed
     */
    void onClose();

    /**
     * Callback to receive whether the ad should be muted or not
     */
    void setMuted(Boolean muted);

    /**
     * getPosition takes no arguments and returns an int.
     */
    int getPosition();
}
