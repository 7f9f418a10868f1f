/*
 * Looks up resource IDs by name in the app's own package through the application object, which
 * must already be set.
 */
package com.pn.sdk.utils;

import com.pn.sdk.application.PnApplication;

/**
 * 资源辅助类
 */
public class PnHelper {

    private static final String TAG = "PnSDK PnHelper";

    /**
     * 按名称查找本App的资源id，找不到返回0
     */
    public static int getIdentifier(String name, String type) {
        return PnApplication.mPnApplication.getResources().getIdentifier(name, type, PnApplication.mPnApplication.getPackageName());
    }
}
