/*
 * Checks the zone id before building the av for it. On success the caller gets that new av, and
 * the empty-id failure reaches it as the checked bb.
 */
package ad.core;

import android.text.TextUtils;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.av;
import jp.maio.sdk.android.bb;

public class MediaDownloader {
    /**
     * Asks maio for the zone's ad info; an empty zone id cannot be requested and fails as NETWORK.
     */
    public static av download(String zoneId, boolean testMode) throws bb {
        if (TextUtils.isEmpty(zoneId)) {
            throw new bb(FailNotificationReason.NETWORK);
        }
        return new av(zoneId, testMode);
    }
}
