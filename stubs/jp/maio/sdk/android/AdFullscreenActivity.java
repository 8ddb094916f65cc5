// Stand-in for maio's fullscreen ad activity (jp.maio.sdk.android.AdFullscreenActivity): d(url) closes the ad.
package jp.maio.sdk.android;

import android.app.Activity;
import android.util.Log;

public class AdFullscreenActivity extends Activity {
    public void d(String url) {
        Log.d("maio", "close ad: " + url);
        finish();
    }
}
