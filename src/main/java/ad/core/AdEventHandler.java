/*
 * Adapts AdViewListener callbacks into reporting for one zone id, taken from the platform info's
 * label. Start, failure and click events go to EventReporter, a URL event triggers display.onShow,
 * and click URLs are opened through UrlOpener. The close, pause, resume, mute and play callbacks
 * do nothing.
 */
package ad.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import jp.maio.sdk.android.FailNotificationReason;

public class AdEventHandler implements AdViewListener {
    private final String zoneId;
    private final AdCallback display;
    private final Context context;

    public AdEventHandler(AdCallback display, PlatformInfo platformInfo, Context context) {
        this.display = display;
        // The zone id is read once from the platform info's label at construction.
        zoneId = platformInfo.getLabel();
        this.context = context;
    }

    @Override
    public int getPosition() {
        // This always reports position 0.
        return 0;
    }

    @Override
    public void onUrl(String url) {
        display.onShow();
    }

    @Override
    public void onClose() {}

    @Override
    public void onFailed(FailNotificationReason reason) {
        EventReporter.reportFailed(reason, zoneId);
    }

    @Override
    public void onStart() {
        EventReporter.reportStarted(zoneId);
    }

    @Override
    public void onPause() {}

    @Override
    public void onResume() {

    }

    @Override
    public void setMuted(Boolean mute) {}

    @Override
    public void onPlay() {}


    @Override
    public void onClickUrl(String url) {
        // The URL is opened before the click is reported, so if opening throws, the click report
        // is skipped.
        UrlOpener.open(context, Uri.parse(url), Intent.FLAG_ACTIVITY_NEW_TASK);
        EventReporter.reportClick(zoneId);
    }
}
