/*
 * Static helpers that write and read booleans, ints and strings in one private SharedPreferences
 * file. Each write uses commit, which saves on the calling thread before returning, so a later
 * read from any caller sees the value. Keys that were never written read back as false, 0 or "".
 * MyBroadcastReceiver reads the "serverId" and "nonce" strings from here.
 */
package com.fendetia.survival;

import android.content.Context;
import android.content.SharedPreferences;

public class SdCard {

    /**
     * SharedPreferences 文件名
     */
    private static final String name = "lyn_game";

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor sp = context
                .getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        sp.putBoolean(key, value);
        // commit blocks the caller until the value is written. Its boolean result is not checked.
        sp.commit();
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor sp = context
                .getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        sp.putInt(key, value);
        sp.commit();
    }

    public static int getInt(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        // The "" default means a missing key never comes back as null, which matches what
        // MyBroadcastReceiver passes on to PnSDK.
        return sp.getString(key, "");
    }
}
