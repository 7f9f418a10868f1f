/** Stand-in for the Facebook SDK core (outside service, not available here): keeps the app id it is started with. */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";
    private static String applicationId;

    public static void setApplicationId(String appId) {
        applicationId = appId;
    }

    public static void sdkInitialize(Context context) {
        Log.d(TAG, "sdkInitialize, appId: " + applicationId);
    }

    /** Version of this stand-in, not of a real Facebook SDK. */
    public static String getSdkVersion() {
        return "stand-in";
    }
}
