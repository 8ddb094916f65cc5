/*
 * Keeps the per-zone listeners that EventReporter looks up, decides whether a zone has a ready
 * fullscreen ad, and starts it. The listener map is guarded by the instance lock, while canShow
 * reads AdCacheManager's current entry without that lock. show starts AdFullscreenActivity with
 * the zone id as the "zone" extra and does not itself call canShow.
 */
package ad.core;

import android.content.Intent;

import java.util.HashMap;

import jp.maio.sdk.android.AdFullscreenActivity;
import jp.maio.sdk.android.av;
import jp.maio.sdk.android.bl;
import jp.maio.sdk.android.e;
import jp.maio.sdk.android.i;

/**
 * Keeps one AdListener per zone and shows the zones of AdCacheManager's current ad info.
 */
public class AdManager {
    public static final AdManager instance = new AdManager();

    /**
     * Keyed by zone id. Setting a zone again replaces its listener, and an unknown zone yields
     * null.
     */
    private final HashMap<String, AdListener> listeners = new HashMap<>();

    public synchronized void setListener(AdListener listener, String zoneId) {
        listeners.put(zoneId, listener);
    }

    public synchronized AdListener getListener(String zoneId) {
        return listeners.get(zoneId);
    }

    /**
     * True when the current ad info holds the zone and one of its medias is ready.
     */
    public boolean canShow(String zoneId) {
        av current = AdCacheManager.getCurrent();
        if (current == null || !current.f.containsKey(zoneId)) {
            return false;
        }
        bl zone = current.f.get(zoneId);
        for (e ad : zone.j()) {
            for (i media : ad.f) {
                if (media != null && media.state == i.b.Ready) {
                    return true;
                }
            }
        }
        return false;
    }

    public void show(String zoneId) {
        Intent intent = new Intent(AppContext.getContext(), AdFullscreenActivity.class);
        intent.putExtra("zone", zoneId);
        // Lets the start succeed from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }
}
