// Stand-in for the TopOn SDK's set-up entry (f.c.c.b.n, as the code names it): keeps and logs the
// debug switch, context, channel, app id and key; h initializes it once given an app id and key.
package f.c.c.b;

import android.content.Context;
import android.util.Log;

public class n {
    private static final String TAG = "TopOnSdkInit";

    private static boolean debug;
    private static Context context;
    private static String channel;
    private static String appId;
    private static String appKey;
    private static boolean initialized;

    // debug log switch
    public static void s(boolean enabled) {
        debug = enabled;
    }

    // context used by the SDK
    public static void l(Context ctx) {
        context = ctx;
    }

    // channel
    public static void p(String ch) {
        channel = ch;
    }

    // initialize with app id and app key
    public static void h(Context ctx, String id, String key) {
        context = ctx;
        appId = id;
        appKey = key;
        // Starts nothing; it only records the values and logs them, unlike TopOn's SDK init.
        initialized = ctx != null && id != null && !id.isEmpty() && key != null && !key.isEmpty();
        Log.i(TAG, "init: appId=[" + id + "], channel=[" + channel + "], debug=" + debug + ", initialized=" + initialized);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getChannel() {
        return channel;
    }
}
