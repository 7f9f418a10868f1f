/**
 * Stand-in for HUAWEI Account Kit (outside service, not available here): sign-in answers "cancelled" unless a caller
 * set an account with AccountAuthService.setAccount; the answer travels in the sign-in intent and is read back from
 * the intent handed to {@link #parseAuthResultFromIntent(Intent)}.
 */
package com.huawei.hms.support.account;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public class AccountAuthManager {
    public static AccountAuthService getService(Context context, AccountAuthParams params) {
        return new AccountAuthService(params);
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra("openId")) {
            Log.d("AccountAuthManager", "parseAuthResultFromIntent: cancelled");
            return new Task<AuthAccount>(null, new Exception("sign in cancelled"));
        }
        return new Task<AuthAccount>(new AuthAccount(data.getStringExtra("openId"),
                data.getStringExtra("displayName"), data.getStringExtra("idToken")), null);
    }
}
