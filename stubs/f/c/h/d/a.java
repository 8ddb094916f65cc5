// Stand-in for TopOn's splash ad (f.c.h.d.a, as the code names it): fills every load whose
// placement id is not empty; callbacks are posted to the main looper in a real ad's order.
package f.c.h.d;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class a {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final b listener;
    private boolean ready;

    public a(Activity activity, ViewGroup container, String placementId, b listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public a(Activity activity, ViewGroup container, String placementId, f.c.c.b.k mediaRequestInfo, b listener) {
        this(activity, container, placementId, listener);
    }

    // load
    public void i() {
        // No request is sent; unlike TopOn, it never fails for lack of fill.
        handler.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.b(new f.c.c.b.p("4001", "placement id is empty"));
                return;
            }
            ready = true;
            listener.a();
        });
    }

    // show: shown, dismissed
    public void r() {
        handler.post(() -> {
            if (!ready) {
                listener.b(new f.c.c.b.p("4002", "ad is not ready"));
                return;
            }
            ready = false;
            f.c.c.b.b info = new f.c.c.b.b(placementId);
            // Nothing is drawn into the container; the activity and container are ignored.
            listener.c(info);
            listener.e(info);
        });
    }
}
