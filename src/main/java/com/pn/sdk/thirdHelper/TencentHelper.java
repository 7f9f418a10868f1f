/*
 * Handles QQ login through the Tencent SDK, keeping the Tencent instance and the pending
 * IUiListener in static fields. login creates the instance when needed and starts the flow. The
 * host activity must pass its results to onActivityResult, which forwards them only while a
 * listener is waiting.
 */
package com.pn.sdk.thirdHelper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

/**
 * QQ 登录，用配置的 qq_appid
 * 授权结果经 onActivityResult 交给 Tencent.onActivityResultData，再回调等待中的 listener
 */
public class TencentHelper {
    private static final String TAG = "PnSDK TencentHelper";
    /**
     * Created by init, or by login when needed; it stays null until then, and logout does nothing
     * while it is null.
     */
    private static Tencent mTencent;
    // 等待授权结果的回调
    private static IUiListener mUiListener;

    /**
     * Only reports whether qq_appid is set; login never checks it.
     */
    public static boolean hasTencent() {
        return !TextUtils.isEmpty(PnConfigParameterUtil.getConfig("qq_appid"));
    }

    public static void init(Activity activity) {
        PnLog.d(TAG, "init()");
        mTencent = Tencent.createInstance(PnConfigParameterUtil.getConfig("qq_appid"), activity.getApplicationContext());
    }

    public static void login(Activity activity, final ILoginListener listener) {
        PnLog.d(TAG, "login()");
        if (mTencent == null) {
            init(activity);
        }
        // Each branch clears mUiListener when it runs, so after completion or cancel,
        // onActivityResult ignores further results.
        mUiListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                mUiListener = null;
                // The response is cast to JSONObject; a missing openid or access_token reads as an
                // empty string.
                JSONObject json = (JSONObject) response;
                String openId = json.optString("openid");
                PnLog.d(TAG, "login onComplete, openid: " + openId);
                listener.onLoginResult(true, json.optString("access_token"), openId, "", "");
            }

            @Override
            public void onCancel() {
                mUiListener = null;
                PnLog.d(TAG, "login onCancel");
                listener.onLoginResult(false, "", "", "", "");
            }
        };
        mTencent.login(activity, "all", mUiListener);
    }

    public static void logout(Activity activity) {
        PnLog.d(TAG, "logout()");
        if (mTencent != null) {
            mTencent.logout(activity);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no login pending there is nothing to deliver, so results meant for other features
        // pass by.
        if (mUiListener == null) {
            return;
        }
        PnLog.d(TAG, "onActivityResult(" + requestCode + ", " + resultCode + ")");
        Tencent.onActivityResultData(requestCode, resultCode, data, mUiListener);
    }
}
