/** Stand-in for the AppsFlyer SDK (outside analytics service, not available here): logs and keeps each call. */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    /** Each call, e.g. "init:devKey", "logEvent:af_purchase:{af_revenue=6.0, ...}" (values sorted by key). */
    public static final List<String> CALLS = new ArrayList<>();
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    private static void record(String call) {
        Log.d(TAG, call);
        CALLS.add(call);
    }

    private static String values(Map<String, ?> map) {
        return map == null ? "null" : new TreeMap<String, Object>(map).toString();
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        // The listener is ignored, so no conversion callback ever arrives. The real SDK reports
        // conversion data to it.
        record("init:" + devKey);
        return this;
    }

    public void start(Context context) {
        record("start");
    }

    public void setDebugLog(boolean debug) {
        record("setDebugLog:" + debug);
    }

    public void setAdditionalData(Map<String, Object> data) {
        record("setAdditionalData:" + values(data));
    }

    public void setCustomerUserId(String id) {
        record("setCustomerUserId:" + id);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        record("logEvent:" + eventName + ":" + values(eventValues));
    }

    public String getSdkVersion() {
        record("getSdkVersion");
        // This is a fixed string. The real SDK returns its own version.
        return "AppsFlyer stand-in 1.0";
    }
}
