/**
 * Stand-in for the TapTap login SDK (TapTap app and service, not available here). The stand-in TapTap app answers the
 * registered callback at once: "cancelled" unless a caller set an account with {@link #setAccount(String)} and the
 * SDK was initialized, then success with a token made from that account.
 */
package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.util.Arrays;

public class TapLoginHelper {
    private static final String TAG = "TapLoginHelper";
    private static String account;
    private static String clientId;
    private static TapLoginResultCallback callback;

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken token);

        void onLoginCancel();
    }

    /** The TapTap account the user would log in with; null means the user cancels. */
    public static void setAccount(String userAccount) {
        account = userAccount;
    }

    public static void init(Context context, String tapClientId) {
        Log.d(TAG, "init " + tapClientId);
        clientId = tapClientId;
    }

    public static void registerLoginCallback(TapLoginResultCallback loginCallback) {
        callback = loginCallback;
    }

    public static void startTapLogin(Activity activity, String... permissions) {
        Log.d(TAG, "startTapLogin " + Arrays.toString(permissions) + ", clientId: " + clientId + ", account: " + account);
        if (account == null || clientId == null) {
            callback.onLoginCancel();
            return;
        }
        callback.onLoginSuccess(new AccessToken(Base64.encodeToString((account + ":" + System.currentTimeMillis()).getBytes(), Base64.NO_WRAP)));
    }

    public static void logout() {
        Log.d(TAG, "logout");
    }
}
