// Stand-in for TopOn's interstitial ad (f.c.d.d.a, as the code names it): fills every load whose
// placement id is not empty; callbacks are posted to the main looper in a real ad's order.
package f.c.d.d;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class a {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private b listener;
    private boolean ready;

    public a(Activity activity, String placementId) {
        this.placementId = placementId;
    }

    // listener
    public void n(b listener) {
        this.listener = listener;
    }

    // load
    public void i() {
        // No request is sent, so unlike TopOn's load this never fails for lack of fill.
        handler.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                if (listener != null) listener.e(new f.c.c.b.p("4001", "placement id is empty"));
                return;
            }
            ready = true;
            if (listener != null) listener.onInterstitialAdLoaded();
        });
    }

    // ready
    public boolean g() {
        return ready;
    }

    // show: shown, video start, video end, closed
    public void r(Activity activity) {
        handler.post(() -> {
            if (!ready) {
                if (listener != null) listener.c(new f.c.c.b.p("4002", "ad is not ready"));
                return;
            }
            ready = false;
            f.c.c.b.b info = new f.c.c.b.b(placementId);
            if (listener == null) return;
            // No screen is shown; the activity argument is ignored.
            listener.f(info);
            listener.a(info);
            listener.b(info);
            listener.d(info);
        });
    }
}
