/*
 * Thin wrappers over android.util.Log that pass the tag and message straight through at the
 * matching level.
 */
package com.pn.sdk.utils;

import android.util.Log;

/**
 * SDK日志输出
 */
public class PnLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * 订单等敏感信息的日志，info 级别输出
     */
    public static void i_permission(String tag, String msg) {
        // Writes at the same level as i, so these lines are not kept apart from other info logs.
        Log.i(tag, msg);
    }
}
