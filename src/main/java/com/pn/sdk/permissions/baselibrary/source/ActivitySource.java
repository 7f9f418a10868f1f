/*
 * Wraps one Activity, giving permission code its context and a way to start activities whose
 * results return to that activity.
 */
package com.pn.sdk.permissions.baselibrary.source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 以Activity为来源启动页面
 */
public class ActivitySource {
    private final Activity mActivity;

    public ActivitySource(Activity activity) {
        this.mActivity = activity;
    }

    public Context getContext() {
        return mActivity;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        mActivity.startActivityForResult(intent, requestCode);
    }
}
