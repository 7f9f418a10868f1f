/**
 * Stand-in for the Ali number-auth (one-click login) SDK's PhoneNumberAuthHelper (outside service, not
 * available here): answers onTokenFailed with {"code":"700000","msg":"用户取消登录"} unless a caller set a
 * phone number with setPhoneNumber(String); then onTokenSuccess with Base64(number + ":" + time).
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    private static final String TAG = "PhoneNumberAuthHelper";
    private static PhoneNumberAuthHelper instance;
    private static volatile String sPhoneNumber;

    private TokenResultListener listener;
    private String authSDKInfo;

    /** Test-facing: the number the device's SIM holds; null answers "cancelled" again. */
    public static void setPhoneNumber(String phoneNumber) {
        sPhoneNumber = phoneNumber;
    }

    /** One helper per process; each call sets the listener that gets the next answer. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String info) {
        authSDKInfo = info;
    }

    public void getLoginToken(Context context, int timeout) {
        String number = sPhoneNumber;
        Log.d(TAG, "getLoginToken timeout " + timeout + ", sdk info length "
                + (authSDKInfo == null ? 0 : authSDKInfo.length()));
        if (number == null || number.isEmpty()) {
            JSONObject reason = new JSONObject();
            try {
                reason.put("code", "700000");
                reason.put("msg", "用户取消登录");
            } catch (JSONException ignored) {
                // put with String values does not throw
            }
            listener.onTokenFailed(reason.toString());
            return;
        }
        String token = Base64.encodeToString((number + ":" + System.currentTimeMillis()).getBytes(),
                Base64.NO_WRAP);
        listener.onTokenSuccess(token);
    }
}
