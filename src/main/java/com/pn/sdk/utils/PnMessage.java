/*
 * Shows short Toast messages using the application object; showMessageTranslate first looks the
 * key up as a string resource.
 */
package com.pn.sdk.utils;

import android.widget.Toast;

import com.pn.sdk.application.PnApplication;
import com.pn.sdk.wrappWebview.JsUtils;

/**
 * Toast 提示
 */
public class PnMessage {

    private static final String TAG = "PnSDK PnMessage";

    public static void showMessage(final String text) {
        PnLog.d(TAG, "showMessage: " + text);
        // Toast 需在主线程显示
        JsUtils.executeMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PnApplication.mPnApplication, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示名称为key的字符串资源，没有该资源时显示key本身
     */
    public static void showMessageTranslate(String key) {
        int id = PnHelper.getIdentifier(key, "string");
        // Only a nonzero ID is passed to getString, which would throw for 0.
        String text = id != 0 ? PnApplication.mPnApplication.getString(id) : key;
        showMessage(text);
    }
}
