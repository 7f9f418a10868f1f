/**
 * Stand-in for Google Sign-In (outside service, not available here): the sign-in answers "cancelled" (a failed Task)
 * unless a caller set an account with {@link #setAccount(String)}, then that account with an id token made from it.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static String account;

    /** The account the user would pick; null means the user cancels. */
    public static void setAccount(String userAccount) {
        account = userAccount;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        Log.d("GoogleSignIn", "getSignedInAccountFromIntent, account: " + account);
        if (account == null) {
            return Tasks.forException(new Exception("12501: sign in cancelled"));
        }
        String idToken = Base64.encodeToString((account + ":" + System.currentTimeMillis()).getBytes(), Base64.NO_WRAP);
        return Tasks.forResult(new GoogleSignInAccount(account, idToken));
    }
}
