/*
 * Static put, get and remove on the in-memory PnApplication.tempCache, so entries such as JsApi's
 * "privateSigned" last only while the process runs.
 */
package com.pn.sdk.utils;

import com.pn.sdk.application.PnApplication;

/**
 * 进程内临时缓存，App重启后清空
 */
public class PnTemp {

    private static final String TAG = "PnSDK PnTemp";

    public static void put(String key, String value) {
        PnApplication.tempCache.put(key, value);
    }

    public static String get(String key) {
        return PnApplication.tempCache.get(key);
    }

    public static void remove(String key) {
        PnApplication.tempCache.remove(key);
    }
}
