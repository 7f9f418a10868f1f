/*
 * Reads string values from the SDK config JSON held on PnApplication, loading it from assets on
 * first use if it is not yet loaded.
 */
package com.pn.sdk.utils;

import com.pn.sdk.application.PnApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取 assets/pnsdk/config.json 中的配置
 */
public class PnConfigParameterUtil {

    private static final String TAG = "PnSDK PnConfigParameterUtil";

    /**
     * 配置不存在或未加载时返回 ""
     */
    public static String getConfig(String key) {
        JSONObject config = PnApplication.configJSONObject;
        if (config == null && PnApplication.mPnApplication != null) {
            // initPnProvider reads AppsFlyer's key before it loads config.json: load it here then
            try {
                // The parsed object is stored back on PnApplication so later calls reuse it; if
                // parsing fails the field stays null and the next call tries again.
                config = PnApplication.configJSONObject = new JSONObject(PnUtils.getAssetsJson("pnsdk/config.json"));
            } catch (JSONException e) {
                PnLog.e(TAG, "config.json parse error: " + e.getMessage());
            }
        }
        if (config == null) {
            PnLog.w(TAG, "config not loaded, getConfig(" + key + ") return empty");
            return "";
        }
        // A missing key gives an empty string, so callers test the result with TextUtils.isEmpty.
        return config.optString(key, "");
    }
}
