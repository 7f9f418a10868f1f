/** Stand-in for the Toutiao AppLog SDK (outside analytics service, not available here): logs and keeps each call. */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLog {
    private static final String TAG = "AppLog";
    /** Each call, also GameReportHelper's, e.g. "init:aid:channel", "onEventV3:name:{}", "onEventUpdateLevel:3". */
    public static final List<String> CALLS = new ArrayList<>();
    private static ILogger sLogger;

    /** Logs and keeps a call; also hands it to the config's logger when one was set. */
    public static void record(String call) {
        Log.d(TAG, call);
        CALLS.add(call);
        if (sLogger != null) {
            sLogger.log(call, null);
        }
    }

    public static void init(Context context, InitConfig config) {
        sLogger = config.logger;
        record("init:" + config.aid + ":" + config.channel);
    }

    public static void onResume(Context context) {
        record("onResume:" + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("onPause:" + context.getClass().getName());
    }

    public static void setUserUniqueID(String id) {
        record("setUserUniqueID:" + id);
    }

    public static void onEventV3(String event, JSONObject params) {
        record("onEventV3:" + event + ":" + params);
    }
}
