// Stand-in for the AppsFlyer attribution SDK (com.appsflyer.AppsFlyerLib): keeps and logs the dev
// key, customer user id and logged events. No ad click is known here, so start answers the
// conversion listener, on the main looper, with af_status "Organic".
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private boolean debugLog;
    private String devKey;
    private String customerUserId;
    private AppsFlyerConversionListener conversionListener;
    private final List<String> loggedEvents = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        log("init: devKey=[" + devKey + "]");
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    public void start(Context context) {
        if (devKey == null || devKey.isEmpty()) {
            Log.w(TAG, "start: no dev key, not started");
            return;
        }
        final AppsFlyerConversionListener listener = conversionListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, Object> data = new HashMap<>();
            data.put("af_status", "Organic");
            log("start: conversion data " + data);
            listener.onConversionDataSuccess(data);
        });
    }

    public void setCustomerUserId(String id) {
        log("setCustomerUserId: [" + id + "]");
        customerUserId = id;
    }

    public String getCustomerUserId() {
        return customerUserId;
    }

    public AppsFlyerConversionListener getConversionListener() {
        return conversionListener;
    }

    /**
     * Only the event name is recorded, and the values are only logged; the real SDK sends events
     * to AppsFlyer's servers.
     */
    public synchronized void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        log("logEvent: [" + eventName + "] " + eventValues);
        loggedEvents.add(eventName);
    }

    /**
     * Returns a copy, so callers can't change the recorded list; the public AppsFlyerLib has no
     * such method.
     */
    public synchronized List<String> getLoggedEvents() {
        return new ArrayList<>(loggedEvents);
    }

    private void log(String message) {
        if (debugLog) {
            Log.d(TAG, message);
        } else {
            Log.i(TAG, message);
        }
    }
}
