/** Stand-in for Firebase Cloud Messaging (outside push service, not available here): logs each call; the token is made once per install. */
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static String sToken;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        if (sToken == null) {
            sToken = UUID.randomUUID().toString().replace("-", "");
        }
        Log.d(TAG, "getToken:" + sToken);
        return Tasks.forResult(sToken);
    }
}
