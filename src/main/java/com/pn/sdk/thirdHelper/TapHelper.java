/*
 * Handles TapTap login, driven by taptap_client_id from config. initTapTap sets up TapLoginHelper
 * only when the ID is present. login registers a result callback and then starts the TapTap flow
 * with the public_profile scope. login checks the config but never calls initTapTap itself.
 */
package com.pn.sdk.thirdHelper;

import android.app.Activity;
import android.text.TextUtils;

import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnLog;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.TapLoginHelper;

/**
 * TapTap 登录，用配置的 taptap_client_id
 */
public class TapHelper {
    private static final String TAG = "PnSDK TapHelper";

    public static void initTapTap(Activity activity) {
        String clientId = PnConfigParameterUtil.getConfig("taptap_client_id");
        if (TextUtils.isEmpty(clientId)) {
            PnLog.d(TAG, "taptap_client_id没有配置，不初始化TapTap。");
            return;
        }
        PnLog.d(TAG, "initTapTap()");
        // Uses the application context.
        TapLoginHelper.init(activity.getApplicationContext(), clientId);
    }

    public static void login(Activity activity, final ILoginListener listener) {
        PnLog.d(TAG, "login()");
        // A missing client ID fails at once, without registering a callback or starting login.
        if (TextUtils.isEmpty(PnConfigParameterUtil.getConfig("taptap_client_id"))) {
            PnLog.e(TAG, "taptap_client_id not config...");
            listener.onLoginResult(false, "", "", "", "");
            return;
        }
        // The callback is registered before startTapLogin so it is in place when the result
        // arrives. Success passes only the access token, with the other strings empty.
        TapLoginHelper.registerLoginCallback(new TapLoginHelper.TapLoginResultCallback() {
            @Override
            public void onLoginSuccess(AccessToken token) {
                PnLog.d(TAG, "login onLoginSuccess");
                listener.onLoginResult(true, token.access_token, "", "", "");
            }

            @Override
            public void onLoginCancel() {
                PnLog.d(TAG, "login onLoginCancel");
                listener.onLoginResult(false, "", "", "", "");
            }
        });
        TapLoginHelper.startTapLogin(activity, "public_profile");
    }

    public static void logout() {
        PnLog.d(TAG, "logout()");
        TapLoginHelper.logout();
    }
}
