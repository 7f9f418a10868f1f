/** Stand-in for Firebase Analytics (outside analytics service, not available here): logs and keeps each call. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    /** Each event, e.g. "logEvent:login:null", "logEvent:level_up:{level=3}", "logEvent:my_event:{}". */
    public static final List<String> CALLS = new ArrayList<>();
    private static FirebaseAnalytics sInstance;

    public static class Event {
        public static final String LOGIN = "login";
        public static final String LEVEL_UP = "level_up";
    }

    public static class Param {
        public static final String LEVEL = "level";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /**
     * Records every name at once, unlike Firebase, which checks event names and sends events later
     * in the background.
     */
    public void logEvent(String name, Bundle params) {
        String values = "null";
        if (params != null) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (String key : params.keySet()) {
                map.put(key, params.get(key));
            }
            values = map.toString();
        }
        String call = "logEvent:" + name + ":" + values;
        Log.d(TAG, call);
        CALLS.add(call);
    }
}
