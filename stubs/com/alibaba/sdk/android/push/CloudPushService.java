/** Stand-in for the Ali cloud push SDK (outside push service, not available here): logs and keeps each call; the device id is made once. */
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CloudPushService {
    private static final String TAG = "AliPush";
    /** Each call, also PushServiceFactory's, e.g. "init:appKey", "register:<deviceId>", "setNotificationSmallIcon:123". */
    public static final List<String> CALLS = new ArrayList<>();
    private static String sDeviceId;

    public static void record(String call) {
        Log.d(TAG, call);
        CALLS.add(call);
    }

    public synchronized String getDeviceId() {
        if (sDeviceId == null) {
            sDeviceId = UUID.randomUUID().toString().replace("-", "");
        }
        return sDeviceId;
    }

    public void register(Context context, CommonCallback callback) {
        String deviceId = getDeviceId();
        record("register:" + deviceId);
        callback.onSuccess(deviceId);
    }

    public void setNotificationSmallIcon(int icon) {
        record("setNotificationSmallIcon:" + icon);
    }
}
