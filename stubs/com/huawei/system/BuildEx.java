/**
 * Stand-in for the HarmonyOS device property class (device service, not available here): reports the OS brand a
 * caller set with {@link #setOsBrand(String)}; by default a plain Android device, not HarmonyOS.
 */
package com.huawei.system;

public class BuildEx {
    private static String osBrand = "android";

    /** The OS brand this device reports, e.g. "harmony". */
    public static void setOsBrand(String brand) {
        osBrand = brand;
    }

    public static String getOsBrand() {
        return osBrand;
    }
}
