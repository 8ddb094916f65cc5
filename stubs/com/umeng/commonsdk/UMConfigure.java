// Stand-in for UMeng's common SDK set-up (com.umeng.commonsdk.UMConfigure): keeps and logs the key,
// channel and log switch; it counts as initialized once given a non-empty app key.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static final String TAG = "UMConfigure";

    public static final int DEVICE_TYPE_PHONE = 1;

    public static boolean isInit = false;

    private static boolean logEnabled;
    private static String appKey;
    private static String channel;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String channel, String appKey, int deviceType, String pushSecret) {
        UMConfigure.channel = channel;
        UMConfigure.appKey = appKey;
        // Unlike UMeng's SDK, init only records the values and sets isInit; nothing is started or
        // reported.
        isInit = context != null && appKey != null && !appKey.isEmpty();
        if (logEnabled) {
            Log.d(TAG, "init: appKey=[" + appKey + "], channel=[" + channel + "], deviceType=" + deviceType + ", isInit=" + isInit);
        }
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannel() {
        return channel;
    }
}
