/**
 * Stand-in for Facebook Login (outside service, not available here). The stand-in Facebook app answers at once:
 * "cancelled" unless a caller set an account with {@link #setAccount(String)}, then success with a token made
 * from that account.
 */
package com.facebook.login;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final String TAG = "LoginManager";
    private static final LoginManager instance = new LoginManager();
    private static String account;
    private FacebookCallback<LoginResult> callback;

    /** The account the user would log in with; null means the user cancels. */
    public static void setAccount(String userAccount) {
        account = userAccount;
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.d(TAG, "logInWithReadPermissions " + permissions + ", account: " + account);
        if (account == null) {
            callback.onCancel();
            return;
        }
        String token = Base64.encodeToString((account + ":" + System.currentTimeMillis()).getBytes(), Base64.NO_WRAP);
        callback.onSuccess(new LoginResult(new AccessToken(token, account)));
    }

    public void logOut() {
        Log.d(TAG, "logOut");
    }
}
