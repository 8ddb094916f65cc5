// Stand-in for TopOn's rewarded video ad (f.c.f.d.a, as the code names it): fills every load whose
// placement id is not empty; callbacks are posted to the main looper in a real ad's order.
package f.c.f.d;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class a {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private b listener;
    private boolean ready;

    public a(Context context, String placementId) {
        this.placementId = placementId;
    }

    // listener
    public void n(b listener) {
        this.listener = listener;
    }

    // load
    public void i() {
        // No request is sent; unlike TopOn, it never fails for lack of fill.
        handler.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                if (listener != null) listener.a(new f.c.c.b.p("4001", "placement id is empty"));
                return;
            }
            ready = true;
            if (listener != null) listener.h();
        });
    }

    // ready
    public boolean g() {
        return ready;
    }

    // show: play start, play end, reward, closed
    public void s(Activity activity) {
        handler.post(() -> {
            f.c.c.b.b info = new f.c.c.b.b(placementId);
            if (listener == null) return;
            if (!ready) {
                listener.g(new f.c.c.b.p("4002", "ad is not ready"), info);
                return;
            }
            ready = false;
            // No video plays; the activity is ignored and the reward always fires.
            listener.f(info);
            listener.b(info);
            listener.d(info);
            listener.c(info);
        });
    }
}
