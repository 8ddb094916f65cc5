// Stand-in for UMeng's analytics agent (com.umeng.analytics.MobclickAgent): keeps and logs the
// events, the page mode and the page sessions it is given; nothing is sent anywhere.
package com.umeng.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    /**
     * Has only AUTO, where UMeng's PageMode also offers manual modes.
     */
    public enum PageMode { AUTO }

    public static final class Event {
        public final String name;
        public final Map<String, Object> args;

        Event(String name, Map<String, ?> args) {
            this.name = name;
            this.args = args == null ? new LinkedHashMap<>() : new LinkedHashMap<>(args);
        }
    }

    private static final List<Event> events = new ArrayList<>();
    private static PageMode pageMode;
    private static Activity currentPage;

    public static synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    public static PageMode getPageMode() {
        return pageMode;
    }

    public static Activity getCurrentPage() {
        return currentPage;
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.d(TAG, "setPageCollectionMode: " + mode);
        pageMode = mode;
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume: " + activity);
        currentPage = activity;
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause: " + activity);
        if (currentPage == activity) {
            currentPage = null;
        }
    }

    public static void onEvent(Context context, String eventId) {
        onEventObject(context, eventId, null);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> args) {
        onEventObject(context, eventId, args);
    }

    public static synchronized void onEventObject(Context context, String eventId, Map<String, ?> args) {
        Log.d(TAG, "onEvent: [" + eventId + "] " + args);
        // Only keeps the event in memory and logs it, where UMeng's agent reports it to its
        // servers.
        events.add(new Event(eventId, args));
    }
}
