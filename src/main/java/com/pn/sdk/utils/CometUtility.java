/*
 * URL-decodes strings as UTF-8 and returns the input unchanged on any error, for example a
 * malformed escape such as %zz.
 */
package com.pn.sdk.utils;

import java.net.URLDecoder;

/**
 * 字符串编码工具
 */
public class CometUtility {

    private static final String TAG = "PnSDK CometUtility";

    /**
     * URL解码(UTF-8)，出错时原样返回
     */
    public static String urldecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            PnLog.e(TAG, "urldecode error: " + e.getMessage());
            return s;
        }
    }
}
