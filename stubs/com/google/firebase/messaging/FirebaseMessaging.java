/** Stand-in for Firebase Cloud Messaging (outside push service, not available here): logs and keeps each call; the token is made once per install. */
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    /** Each call, e.g. "getToken:<token>". */
    public static final List<String> CALLS = new ArrayList<>();
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static String sToken;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        if (sToken == null) {
            sToken = UUID.randomUUID().toString().replace("-", "");
        }
        String call = "getToken:" + sToken;
        Log.d(TAG, call);
        CALLS.add(call);
        return Tasks.forResult(sToken);
    }
}
