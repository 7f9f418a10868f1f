/*
 * Stores and reads SDK values in the private SharedPreferences file pnsdk, choosing the typed
 * accessor from the runtime type of the value or default. Writes use commit, so each put and
 * remove finishes writing before it returns.
 */
package com.pn.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pn.sdk.application.PnApplication;

/**
 * SDK本地存储，SharedPreferences "pnsdk"
 */
public class PnSP {

    private static final String TAG = "PnSDK PnSP";
    private static final String SP_NAME = "pnsdk";

    private static SharedPreferences getSP() {
        return PnApplication.mPnApplication.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按值的类型保存：Boolean / Integer / Long，其余保存为String
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getSP().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // A null value is stored as a null string, which SharedPreferences treats as removing
            // the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // commit: 退出App(System.exit)前写入的值也要落盘
        editor.commit();
    }

    /**
     * 按默认值的类型读取，不存在时返回默认值
     */
    public static Object get(String key, Object def) {
        SharedPreferences sp = getSP();
        if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        }
        // Any other default, including a String or null, reads a string; reading a key that was
        // stored with a different type throws ClassCastException from SharedPreferences.
        return sp.getString(key, def == null ? null : def.toString());
    }

    public static void remove(String key) {
        getSP().edit().remove(key).commit();
    }
}
