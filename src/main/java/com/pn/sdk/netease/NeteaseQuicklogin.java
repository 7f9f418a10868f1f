/*
 * Wraps the QuickLogin one-pass login. The first getInstance with a configured business ID creates
 * the QuickLogin client and prefetches the phone number at once. login later asks for the token
 * and reports it to an ILoginListener. The config check runs on every getInstance call, so callers
 * must handle a null result even after an instance exists.
 */
package com.pn.sdk.netease;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.pn.sdk.thirdHelper.ILoginListener;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnLog;

/**
 * 网易易盾一键登录，用配置的 ntauth_business_id
 * 创建时预取号；登录成功时 token 为 accessCode，extra 为 YDToken(服务端校验两者)
 */
public class NeteaseQuicklogin {
    private static final String TAG = "PnSDK NeteaseQuicklogin";
    private static NeteaseQuicklogin instance;
    private final QuickLogin mQuickLogin;

    /**
     * @return 没有配置 ntauth_business_id 时返回 null
     */
    public static synchronized NeteaseQuicklogin getInstance(Context context) {
        String businessId = PnConfigParameterUtil.getConfig("ntauth_business_id");
        if (TextUtils.isEmpty(businessId)) {
            PnLog.e(TAG, "ntauth_business_id not config...");
            return null;
        }
        if (instance == null) {
            // The instance is created with the application context, so the stored client does not
            // hold the caller's activity.
            instance = new NeteaseQuicklogin(context.getApplicationContext(), businessId);
        }
        return instance;
    }

    private NeteaseQuicklogin(Context context, String businessId) {
        mQuickLogin = QuickLogin.getInstance(context, businessId);
        // The prefetch runs in the constructor, so it happens once per instance; callers can still
        // call prefetchMobileNumber again. Its results are only logged.
        prefetchMobileNumber();
    }

    /*预取号*/
    public void prefetchMobileNumber() {
        mQuickLogin.prefetchMobileNumber(new QuickLoginPreMobileListener() {
            @Override
            public void onGetMobileNumberSuccess(String YDToken, String mobileNumber) {
                PnLog.d(TAG, "预取号成功: " + mobileNumber);
            }

            @Override
            public void onGetMobileNumberError(String YDToken, String msg) {
                PnLog.e(TAG, "预取号失败: " + msg);
            }
        });
    }

    public void login(final ILoginListener listener) {
        PnLog.d(TAG, "login()");
        mQuickLogin.onePass(new QuickLoginTokenListener() {
            @Override
            public void onGetTokenSuccess(String YDToken, String accessCode) {
                PnLog.d(TAG, "一键登录 onGetTokenSuccess");
                // Both values go to the listener: accessCode as the token and YDToken as extra,
                // with userId and userName empty.
                listener.onLoginResult(true, accessCode, "", "", YDToken);
            }

            @Override
            public void onCancelGetToken() {
                PnLog.d(TAG, "一键登录 onCancelGetToken");
                // A cancel reports failure with every string empty.
                listener.onLoginResult(false, "", "", "", "");
            }
        });
    }
}
