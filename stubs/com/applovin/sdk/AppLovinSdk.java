/** Stand-in for the AppLovin SDK (outside service, not available here): logs and keeps each call. */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLovinSdk {
    /** Each call that reached the stand-in, e.g. "initializeSdk:KEY". */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());
    private final String sdkKey;

    private AppLovinSdk(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        return new AppLovinSdk(sdkKey);
    }

    public void initializeSdk() {
        Log.d("AppLovinSdk", "initializeSdk, key: " + sdkKey);
        CALLS.add("initializeSdk:" + sdkKey);
    }
}
