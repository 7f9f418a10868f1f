/**
 * Stand-in for the QQ connect SDK (QQ app and service, not available here). login opens the stand-in QQ authorization
 * screen for result; its intent carries the screen's answer: the account a caller set with {@link #setAccount(String)}
 * and an access token made from it, or nothing when no account is set. {@link #onActivityResultData} reads the answer
 * back from the intent and result code handed to it: "cancelled" unless RESULT_OK with an answer.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
    private static final String TAG = "Tencent";
    private static final int REQUEST_LOGIN = 11101;
    private static String account;
    private final String appId;

    /** The QQ account the user would authorize; null means the user cancels. */
    public static void setAccount(String userAccount) {
        account = userAccount;
    }

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Log.d(TAG, "login, appId: " + appId + ", scope: " + scope + ", account: " + account);
        Intent intent = new Intent("com.tencent.tauth.LOGIN");
        if (account != null) {
            intent.putExtra("openid", account);
            intent.putExtra("access_token", Base64.encodeToString((account + ":" + System.currentTimeMillis()).getBytes(), Base64.NO_WRAP));
        }
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public void logout(Context context) {
        Log.d(TAG, "logout");
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null || !data.hasExtra("access_token")) {
            listener.onCancel();
            return true;
        }
        Map<String, String> response = new HashMap<>();
        response.put("openid", data.getStringExtra("openid"));
        response.put("access_token", data.getStringExtra("access_token"));
        listener.onComplete(new JSONObject(response));
        return true;
    }
}
