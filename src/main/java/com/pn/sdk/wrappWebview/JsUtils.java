/*
 * Runs work on the main thread through one shared main-looper Handler, used by the JavaScript
 * bridge whose calls arrive on another thread.
 */
package com.pn.sdk.wrappWebview;

import android.os.Handler;
import android.os.Looper;

/**
 * 线程切换工具
 */
public class JsUtils {

    private static final String TAG = "PnSDK JsUtils";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 在主线程执行：当前就是主线程则立即执行，否则post到主线程
     */
    public static void executeMain(Runnable runnable) {
        // Running inline when already on main keeps the work synchronous with the caller; posting
        // would defer it until after the current message finishes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
