/**
 * Stand-in for the Alipay SDK's PayTask (outside payment service, not available here): answers unpaid
 * (resultStatus "6001", user cancelled) unless a test called setPaid(true); then "9000" with a result
 * JSON built from the order info it got (app_id, and out_trade_no / total_amount from biz_content).
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTask {
    private static final String TAG = "PayTask";
    private static volatile boolean sPaid;

    /** Test-facing: true makes later payV2 calls answer paid. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (!sPaid) {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
        } else {
            result.put("resultStatus", "9000");
            result.put("result", buildResult(orderInfo));
            result.put("memo", "");
        }
        Log.d(TAG, "payV2: " + result);
        return result;
    }

    /** orderInfo: URL-encoded key=value pairs joined by '&'. */
    private static String buildResult(String orderInfo) {
        Map<String, String> params = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        try {
            JSONObject biz = params.containsKey("biz_content")
                    ? new JSONObject(params.get("biz_content")) : new JSONObject();
            JSONObject response = new JSONObject();
            response.put("code", "10000");
            response.put("msg", "Success");
            response.put("app_id", params.containsKey("app_id") ? params.get("app_id") : "");
            response.put("out_trade_no", biz.optString("out_trade_no"));
            response.put("total_amount", biz.optString("total_amount"));
            return new JSONObject().put("alipay_trade_app_pay_response", response).toString();
        } catch (JSONException e) {
            Log.e(TAG, "biz_content is not JSON: " + e.getMessage());
            return "";
        }
    }
}
