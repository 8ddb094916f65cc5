/*
 * Static helpers that all log under the single tag Helium, with info and events at info level and
 * errors at error level.
 */
package com.chartboost.heliumsdk.impl;

import android.util.Log;

import com.chartboost.heliumsdk.ad.HeliumAdError;

/**
 * Writes the Helium part's messages and events to the Android log.
 */
public class LogController {
    public static final String TAG = "Helium";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void logEvent(String auctionId, String type, String name, String partnerName, String partnerVersion, HeliumAdError error) {
        // For example, this gives "event load [a1][interstitial] partner p 1.0 error 3: No fill",
        // and with a null error the suffix is left out.
        Log.i(TAG, "event " + name + " [" + auctionId + "][" + type + "] partner " + partnerName + " " + partnerVersion
                + (error == null ? "" : " error " + error.getCode() + ": " + error.getMessage()));
    }
}
