// Stand-in for maio's HTML ad activity (jp.maio.sdk.android.HtmlBasedAdActivity): e() ends an ad whose page failed.
package jp.maio.sdk.android;

import android.app.Activity;
import android.util.Log;

public class HtmlBasedAdActivity extends Activity {
    public void e() {
        Log.d("maio", "html ad failed");
        finish();
    }
}
