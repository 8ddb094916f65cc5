/*
 * Opens a uri through ACTION_VIEW with caller-chosen flags, so callers never see
 * ActivityNotFoundException.
 */
package ad.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UrlOpener {
    /**
     * Opens the uri in the app that views it; with no such app only a log line remains.
     */
    public static void open(Context context, Uri uri, int flags) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Flags are ORed into the intent, so a caller with a non-Activity context needs
        // FLAG_ACTIVITY_NEW_TASK among them.
        intent.addFlags(flags);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AdLog.logException("UrlOpener#open", uri.toString(), e);
        }
    }
}
