/** Stand-in for AppLovin SDK settings (outside service, not available here). */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {
    public AppLovinSdkSettings(Context context) {
    }
}
