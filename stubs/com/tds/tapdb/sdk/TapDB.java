/** Stand-in for the TapDB SDK (outside analytics service, not available here): logs and keeps each call. */
package com.tds.tapdb.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TapDB {
    private static final String TAG = "TapDB";
    /** Each call, e.g. "setHost:h", "init:appKey:channel:null", "setUser:abc", "setLevel:3", "clearUser". */
    public static final List<String> CALLS = new ArrayList<>();

    private static void record(String call) {
        Log.d(TAG, call);
        CALLS.add(call);
    }

    public static void setHost(String host) {
        record("setHost:" + host);
    }

    public static void init(Context context, String appKey, String channel, String version) {
        record("init:" + appKey + ":" + channel + ":" + version);
    }

    public static void setUser(String userId) {
        record("setUser:" + userId);
    }

    public static void setName(String name) {
        record("setName:" + name);
    }

    public static void setLevel(int level) {
        record("setLevel:" + level);
    }

    public static void setServer(String server) {
        record("setServer:" + server);
    }

    public static void clearUser() {
        record("clearUser");
    }
}
