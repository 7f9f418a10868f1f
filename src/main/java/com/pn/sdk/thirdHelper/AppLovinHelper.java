/*
 * Starts the AppLovin SDK once per process. The first getInstance looks up the pn_applovin_sdk_key
 * string resource and initializes the SDK with it. Later calls return the same helper without
 * starting the SDK again.
 */
package com.pn.sdk.thirdHelper;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.pn.sdk.utils.PnHelper;
import com.pn.sdk.utils.PnLog;

/**
 * AppLovin 初始化，首次 getInstance 时用 pn_applovin_sdk_key 启动 AppLovinSdk
 */
public class AppLovinHelper {
    private static final String TAG = "PnSDK AppLovinHelper";
    private static AppLovinHelper instance;

    private AppLovinHelper(Activity activity) {
        // getIdentifier returns 0 when the resource is missing, and getString throws for 0, so the
        // key resource must exist.
        String sdkKey = activity.getString(PnHelper.getIdentifier("pn_applovin_sdk_key", "string"));
        PnLog.d(TAG, "初始化AppLovinSdk");
        AppLovinSdk.getInstance(sdkKey, new AppLovinSdkSettings(activity), activity).initializeSdk();
    }

    public static synchronized AppLovinHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new AppLovinHelper(activity);
        }
        return instance;
    }
}
