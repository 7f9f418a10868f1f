/*
 * Initialises the PnSDK provider with the application object when the process starts, before any
 * activity is created.
 */
package com.fendetia.survival;

import android.app.Application;

import com.pn.sdk.application.PnApplication;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PnApplication.initPnProvider(this);
    }

}
