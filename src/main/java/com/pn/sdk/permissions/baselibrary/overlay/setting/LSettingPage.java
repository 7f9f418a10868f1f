/*
 * Opens the system app-details settings page for this app's package through an ActivitySource, so
 * the user can grant permissions by hand.
 */
package com.pn.sdk.permissions.baselibrary.overlay.setting;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.pn.sdk.permissions.baselibrary.source.ActivitySource;
import com.pn.sdk.utils.PnLog;

/**
 * 打开本应用的系统设置页面（权限设置）
 */
public class LSettingPage {
    private static final String TAG = "PnSDK LSettingPage";

    private final ActivitySource mSource;

    public LSettingPage(ActivitySource source) {
        this.mSource = source;
    }

    public void start(int requestCode) {
        String packageName = mSource.getContext().getPackageName();
        PnLog.d(TAG, "start(" + requestCode + "), package: " + packageName);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI picks which app's details page opens; the result comes back to the
        // source activity under requestCode.
        intent.setData(Uri.parse("package:" + packageName));
        mSource.startActivityForResult(intent, requestCode);
    }
}
