/*
 * Signs in with Google for an ID token, using google_client_id from config. All state is static.
 * signIn stores the listener and the caller's extra, then starts the sign-in activity under
 * REQUEST_CODE_SIGN_IN. The host activity must pass its results to onActivityResult, which parses
 * the account, calls the stored listener once and echoes the extra back.
 */
package com.pn.sdk.thirdHelper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnLog;

/**
 * Google 登录(id token)，用配置的 google_client_id
 */
public class GoogleHelper {
    private static final String TAG = "PnSDK GoogleHelper";
    public static final int REQUEST_CODE_SIGN_IN = 9001;
    // 等待登录结果的 listener 和调用方传入的 extra
    private static ILoginListener mLoginListener;
    /**
     * The extra is never cleared, so it keeps the value from the last signIn that passed the
     * config check; a later signIn overwrites it along with the listener.
     */
    private static String mExtra = "";

    /**
     * Built fresh on each call from the current config, for both signIn and signOut.
     */
    private static GoogleSignInOptions getOptions() {
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(PnConfigParameterUtil.getConfig("google_client_id"))
                .build();
    }

    public static void signIn(Activity activity, String extra, ILoginListener listener) {
        PnLog.d(TAG, "signIn(), extra: " + extra);
        if (TextUtils.isEmpty(PnConfigParameterUtil.getConfig("google_client_id"))) {
            PnLog.e(TAG, "google_client_id not config...");
            // Without a client ID the listener fails at once and nothing is stored; a null extra
            // is sent as an empty string.
            listener.onLoginResult(false, "", "", "", extra == null ? "" : extra);
            return;
        }
        mLoginListener = listener;
        mExtra = extra == null ? "" : extra;
        Intent signInIntent = GoogleSignIn.getClient(activity, getOptions()).getSignInIntent();
        activity.startActivityForResult(signInIntent, REQUEST_CODE_SIGN_IN);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SIGN_IN) {
            return;
        }
        PnLog.d(TAG, "onActivityResult(), resultCode: " + resultCode);
        ILoginListener listener = mLoginListener;
        // The listener is cleared before parsing, so a second result with this code finds no
        // listener and is only logged.
        mLoginListener = null;
        if (listener == null) {
            PnLog.w(TAG, "no signIn waiting for this result");
            return;
        }
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (task.isSuccessful()) {
            GoogleSignInAccount account = task.getResult();
            PnLog.d(TAG, "signIn success, id: " + account.getId());
            // The token is the ID token and userId is the Google account ID; extra is whatever
            // signIn stored.
            listener.onLoginResult(true, account.getIdToken(), account.getId(), account.getDisplayName(), mExtra);
        } else {
            PnLog.e(TAG, "signIn failed: " + task.getException());
            listener.onLoginResult(false, "", "", "", mExtra);
        }
    }

    public static void signOut(Activity activity) {
        PnLog.d(TAG, "signOut()");
        // Uses the same options as signIn. The result is only logged, and the listener is tied to
        // the activity's lifecycle.
        GoogleSignIn.getClient(activity, getOptions()).signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                PnLog.d(TAG, "signOut complete: " + task.isSuccessful());
            }
        });
    }
}
