/**
 * Stand-in for HUAWEI Account Kit's sign-in service (outside service, not available here). The sign-in intent stands
 * for the HUAWEI ID sign-in screen: it carries the screen's answer, the account a caller set with
 * {@link #setAccount(String)} (and an id token made from it when requested), or nothing when no account is set,
 * which reads as "cancelled".
 */
package com.huawei.hms.support.account.service;

import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.request.AccountAuthParams;

public class AccountAuthService {
    private static final String TAG = "AccountAuthService";
    private static String account;
    private final AccountAuthParams params;

    /** The HUAWEI ID the user would sign in with; null means the user cancels. */
    public static void setAccount(String userAccount) {
        account = userAccount;
    }

    public AccountAuthService(AccountAuthParams params) {
        this.params = params;
    }

    public Intent getSignInIntent() {
        Log.d(TAG, "getSignInIntent, account: " + account + ", idToken: " + params.idToken);
        Intent intent = new Intent("com.huawei.hms.account.SIGN_IN");
        if (account != null) {
            intent.putExtra("openId", account);
            intent.putExtra("displayName", account);
            if (params.idToken) {
                String idToken = Base64.encodeToString((account + ":" + System.currentTimeMillis()).getBytes(), Base64.NO_WRAP);
                intent.putExtra("idToken", idToken);
            }
        }
        return intent;
    }

    public Task<Void> signOut() {
        Log.d(TAG, "signOut");
        return new Task<Void>(null, null);
    }
}
