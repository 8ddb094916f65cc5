// Stand-in for androidx.core.app.ActivityCompat (an AAR Maven can't put on the class path):
// hands the request to the platform's Activity.requestPermissions.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
