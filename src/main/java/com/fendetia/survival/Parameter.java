/*
 * Holds the app id, key and channel that SplashActivity passes to PnSDK.startWithAppID.
 */
package com.fendetia.survival;

public class Parameter {
    public static final String APPID = "YOUR_APP_ID";
    public static final String APPKEY = "YOUR_APP_KEY";
    public static final String CHANNEL = "com_fendetia_survival";
}
