/*
 * Detects HarmonyOS by calling a Huawei system class through reflection, and treats any failure as
 * not HarmonyOS.
 */
package com.pn.sdk.huawei;

import com.pn.sdk.utils.PnLog;

/**
 * 华为/鸿蒙设备判断
 */
public class HuaweiHelper {
    private static final String TAG = "PnSDK HuaweiHelper";

    /**
     * 通过 com.huawei.system.BuildEx.getOsBrand() 判断是否鸿蒙系统，取不到时视为不是
     */
    public static boolean isHarmonyOS() {
        try {
            // Reflection lets this run on devices without the class; the class-not-found error
            // lands in the catch below.
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildEx.getMethod("getOsBrand").invoke(null);
            // The match ignores case, and a null brand becomes "null", which gives false.
            return "harmony".equalsIgnoreCase(String.valueOf(osBrand));
        } catch (Throwable th) {
            PnLog.d(TAG, "isHarmonyOS() false: " + th);
            return false;
        }
    }
}
