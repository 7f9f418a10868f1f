/*
 * Reads the jwt string stored in PnSP and decodes its payload into a Claims object. Every failure
 * path returns an empty Claims, so callers compare against empty strings and 0 and never against
 * null.
 */
package com.pn.sdk.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * 解析本地保存的jwt（账号服务登录后返回）
 */
public class PnJwtUtil {

    private static final String TAG = "PnSDK PnJwtUtil";

    /**
     * 解析 PnSP "jwt" 的 payload 部分，没有jwt或解析失败时返回空的Claims，不返回null
     */
    public static Claims parseJwt() {
        try {
            String jwt = (String) PnSP.get("jwt", "");
            if (TextUtils.isEmpty(jwt)) {
                return new Claims();
            }
            // Splits on literal dots; a token of the form header.payload.signature gives three
            // parts, and only parts[1] is used.
            String[] parts = jwt.split("\\.");
            if (parts.length < 2) {
                PnLog.e(TAG, "parseJwt(), jwt format error");
                return new Claims();
            }
            // payload: Base64 URL-safe，padding可有可无
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            JSONObject json = new JSONObject(new String(payload, StandardCharsets.UTF_8));

            Claims claims = new Claims();
            claims.uid = json.optString("uid", "");
            claims.identifier = json.optString("identifier", "");
            claims.provider = json.optString("provider", "");
            // A missing or non-numeric age becomes 0.
            claims.age = json.optInt("age", 0);
            claims.idmd5 = json.optString("idmd5", "");
            // The claim key is aa-status, with a hyphen.
            claims.aaStatus = json.optString("aa-status", "");
            return claims;
        } catch (Exception e) {
            PnLog.e(TAG, "parseJwt() error: " + e.getMessage());
            return new Claims();
        }
    }

    /**
     * jwt 中的账号信息，缺少的字段为 "" / 0
     */
    public static class Claims {
        private String uid = "";
        private String identifier = "";
        private String provider = "";
        private int age = 0;
        private String idmd5 = "";
        private String aaStatus = "";

        public String getUid() {
            return uid;
        }

        public String getIdentifier() {
            return identifier;
        }

        public String getProvider() {
            return provider;
        }

        public int getAge() {
            return age;
        }

        public String getIdmd5() {
            return idmd5;
        }

        public String getAaStatus() {
            return aaStatus;
        }
    }
}
