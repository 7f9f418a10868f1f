/*
 * Signs in with a Huawei account and returns the ID token through an ILoginListener. getInstance
 * builds one shared AccountAuthService that asks for an ID token. SignInIdToken stores the
 * listener and starts the sign-in activity under REQUEST_CODE_SIGN_IN. The host activity must pass
 * its results to onActivityResult so the stored listener gets them. Only one listener waits at a
 * time, so a second SignInIdToken before the result replaces the first.
 */
package com.pn.sdk.huawei;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.pn.sdk.thirdHelper.ILoginListener;
import com.pn.sdk.utils.PnLog;

/**
 * 华为账号登录(id token)，结果经 onActivityResult 回调等待中的 listener
 */
public class HuaweiLoginHelper {
    private static final String TAG = "PnSDK HuaweiLoginHelper";
    /**
     * The host activity's result must carry this request code for onActivityResult to handle it;
     * results with any other code are ignored.
     */
    public static final int REQUEST_CODE_SIGN_IN = 8888;
    private static HuaweiLoginHelper instance;
    private final AccountAuthService mAuthService;
    /**
     * Listener of the sign-in in progress; SignInIdToken sets it and it is cleared when its result
     * arrives.
     */
    private ILoginListener mLoginListener;

    /**
     * The activity is used only on the first call; later calls return the existing helper whatever
     * activity they pass.
     */
    public static synchronized HuaweiLoginHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new HuaweiLoginHelper(activity);
        }
        return instance;
    }

    private HuaweiLoginHelper(Activity activity) {
        AccountAuthParams params = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setIdToken()
                .createParams();
        // The service is bound to the application context, so the shared service does not hold the
        // first activity.
        mAuthService = AccountAuthManager.getService(activity.getApplicationContext(), params);
    }

    public void SignInIdToken(Activity activity, ILoginListener listener) {
        PnLog.d(TAG, "SignInIdToken()");
        mLoginListener = listener;
        activity.startActivityForResult(mAuthService.getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SIGN_IN) {
            return;
        }
        PnLog.d(TAG, "onActivityResult(), resultCode: " + resultCode);
        ILoginListener listener = mLoginListener;
        // The listener is cleared before parsing, so a repeated or late result with this code
        // finds no listener and is only logged.
        mLoginListener = null;
        if (listener == null) {
            PnLog.w(TAG, "no signIn waiting for this result");
            return;
        }
        Task<AuthAccount> task = AccountAuthManager.parseAuthResultFromIntent(data);
        if (task.isSuccessful()) {
            AuthAccount account = task.getResult();
            PnLog.d(TAG, "signIn success, openId: " + account.getOpenId());
            // On success the token is the ID token and userId is the open ID; extra is always
            // empty.
            listener.onLoginResult(true, account.getIdToken(), account.getOpenId(), account.getDisplayName(), "");
        } else {
            PnLog.e(TAG, "signIn failed: " + task.getException());
            listener.onLoginResult(false, "", "", "", "");
        }
    }

    public void signOut() {
        PnLog.d(TAG, "signOut()");
        mAuthService.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                PnLog.d(TAG, "signOut complete: " + task.isSuccessful());
            }
        });
    }
}
