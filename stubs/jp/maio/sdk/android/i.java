// Stand-in for maio's media (jp.maio.sdk.android.i): b_3 its origin zone id and its cache state.
package jp.maio.sdk.android;

import android.util.Log;

public class i {
    public enum b {
        None,
        Ready
    }

    public int b_3;
    public b state = b.None;

    public i(int originZoneId) {
        this.b_3 = originZoneId;
    }

    public void a(b state) {
        this.state = state;
    }

    public void a(i registered) {
        this.state = registered.state;
    }

    public void k() {
        Log.d("maio", "media " + b_3 + " stopped");
    }

    public void l() {
        this.state = b.Ready;
    }
}
