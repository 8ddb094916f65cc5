// Stand-in for Chartboost Helium's HeliumSdk (an ad service that is not rebuilt here): keeps what
// start() is given and the batch report URL, a setting that nothing fills by default.
package com.chartboost.heliumsdk;

import android.content.Context;
import android.util.Log;

public class HeliumSdk {
    private static Context context;
    private static String appSignature;
    private static String batchReportUrl;

    public static void start(Context context, String appId, String appSignature) {
        HeliumSdk.context = context.getApplicationContext();
        HeliumSdk.appSignature = appSignature;
        Log.i("HeliumSdk", "started with app id " + appId);
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppSignature() {
        return appSignature;
    }

    public static String getBatchReportUrl() {
        return batchReportUrl;
    }

    public static void setBatchReportUrl(String url) {
        batchReportUrl = url;
    }
}
