/*
 * One-tap phone-number login through the Alibaba Cloud number authentication library. Each
 * getInstance call builds a new wrapper tied to the given listener, and getLoginToken then asks
 * for a token, which arrives in that listener. getErrorMsg turns the JSON reason of a failure into
 * a Chinese message for the user.
 */
package com.pn.sdk.ali;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.pn.sdk.utils.PnLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阿里云号码认证 一键登录
 */
public class AliMobileLoginHelper {
    private static final String TAG = "PnSDK AliMobileLoginHelper";
    // 取号超时（毫秒）
    private static final int TOKEN_TIMEOUT = 5000;

    private final Context mContext;
    private final PhoneNumberAuthHelper mAuthHelper;

    private AliMobileLoginHelper(Context context, TokenResultListener listener, String sdkInfo) {
        mContext = context;
        mAuthHelper = PhoneNumberAuthHelper.getInstance(context, listener);
        // The SDK info is set in the constructor, so every wrapper is configured before
        // getLoginToken can be called.
        mAuthHelper.setAuthSDKInfo(sdkInfo);
    }

    /**
     * 每次调用都新建一个实例，结果交给本次传入的 listener
     */
    public static AliMobileLoginHelper getInstance(Context context, TokenResultListener listener, String sdkInfo) {
        PnLog.d(TAG, "getInstance()");
        return new AliMobileLoginHelper(context, listener, sdkInfo);
    }

    /**
     * 获取登录 token，结果回调到 TokenResultListener
     */
    public void getLoginToken(int orientation, String privacyName, String privacyUrl) {
        PnLog.d(TAG, "getLoginToken() orientation: " + orientation + ", privacy: " + privacyName + " " + privacyUrl);
        // The orientation and privacy arguments are only logged; the request itself uses the
        // stored context and the 5000 ms timeout.
        mAuthHelper.getLoginToken(mContext, TOKEN_TIMEOUT);
    }

    /**
     * 把 onTokenFailed 的 reason（JSON，含 code）转换为提示文字；未知时返回 ""
     */
    public static String getErrorMsg(String reason) {
        // A null or empty reason returns "" before any parsing.
        if (TextUtils.isEmpty(reason)) {
            return "";
        }
        String code;
        try {
            // optString gives "" when "code" is absent, and that then falls through to the default
            // case.
            code = new JSONObject(reason).optString("code");
        } catch (JSONException e) {
            PnLog.e(TAG, "getErrorMsg() reason is not JSON: " + reason);
            return "";
        }
        // For example, the reason {"code":"600008"} yields "移动网络未开启", while any code not listed
        // yields "".
        switch (code) {
            case "700000":
                return "用户取消登录";
            case "600007":
                return "未检测到SIM卡";
            case "600008":
                return "移动网络未开启";
            case "600015":
                return "获取号码超时";
            default:
                return "";
        }
    }
}
