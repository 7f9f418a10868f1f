/*
 * Builds the argument Bundles for the SDK's HTML pages. Each method picks a page under the asset
 * folder and appends its non-null values as query parameters. The finished URI is stored under
 * "url", which BaseFragment loads. Some Bundles carry an extra key as well: "hiddenClose" for the
 * main login page and "permissionsName" for the permission page.
 */
package com.pn.sdk.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.pn.sdk.utils.PnLog;

import java.util.Map;

/**
 * 作用： 生成各页面 Fragment 的参数（bundle 中 "url" 为页面地址，调用参数作为 query 参数）
 */
public class PnFragmentParamsHelper {
    private static final String TAG = "PnSDK PnFragmentParamsHelper";

    /**
     * Page names are appended straight after the trailing slash, so a name must not start with
     * one.
     */
    private static final String PAGES = "file:///android_asset/pnsdk/ui/assets/html/pages/";

    /*登录主页面，不可关闭*/
    public static Bundle getMainParams() {
        // The page gets no query parameters; hiddenClose stops the login page from being closed.
        Bundle bundle = urlBundle(page("login.html").build());
        bundle.putBoolean("hiddenClose", true);
        return bundle;
    }

    public static Bundle getRequestLoginParams(String type, String directLogin, String bindParam, String mode) {
        Uri.Builder builder = page("login.html");
        // Null values are dropped, so type "a" with the other three null gives login.html?type=a.
        append(builder, "type", type);
        append(builder, "directLogin", directLogin);
        append(builder, "bindParam", bindParam);
        append(builder, "mode", mode);
        return urlBundle(builder.build());
    }

    public static Bundle getPaymentParmas(String itemId, String count, String parameters, Map attachments) {
        Uri.Builder builder = page("payment.html");
        append(builder, "productId", itemId);
        append(builder, "count", count);
        append(builder, "parameters", parameters);
        // Attachments come after the fixed keys. An attachment key such as "productId" adds a
        // second parameter with that name rather than replacing the first.
        append(builder, attachments);
        return urlBundle(builder.build());
    }

    /*用户中心、问题反馈页面；openUrl 直接打开给定的 url*/
    public static Bundle getNavigateParams(String type, String url, String title, String orientation, Map attachments) {
        // openUrl skips the asset pages: the url is stored as given, and title, orientation and
        // attachments are ignored.
        if (TextUtils.equals(type, "openUrl")) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            PnLog.d(TAG, "url: " + url);
            return bundle;
        }
        // Any type other than "bugReport", null included, opens usercenter.html.
        Uri.Builder builder = page(TextUtils.equals(type, "bugReport") ? "bugreport.html" : "usercenter.html");
        append(builder, "type", type);
        append(builder, "url", url);
        append(builder, "title", title);
        append(builder, "orientation", orientation);
        append(builder, attachments);
        return urlBundle(builder.build());
    }

    /*应用评分页面：url 为评分，orientation 为服务器ID*/
    public static Bundle getAppReviewParams(String url, String title, String orientation, Map attachments) {
        Uri.Builder builder = page("appreview.html");
        // The page reads these values under the query names score and serverId, not url and
        // orientation.
        append(builder, "score", url);
        append(builder, "title", title);
        append(builder, "serverId", orientation);
        append(builder, attachments);
        return urlBundle(builder.build());
    }

    public static Bundle getServiceParams(String type, String url, Map attachments) {
        Uri.Builder builder = page("service.html");
        append(builder, "type", type);
        append(builder, "url", url);
        append(builder, attachments);
        return urlBundle(builder.build());
    }

    public static Bundle getRequestSmsLoginParams(Intent intent) {
        Uri.Builder builder = page("smslogin.html");
        // A null "extra" in the Intent adds no parameter, which leaves a bare smslogin.html.
        append(builder, "extra", intent.getStringExtra("extra"));
        return urlBundle(builder.build());
    }

    public static Bundle getRequestEmailLoginParams(Intent intent) {
        Uri.Builder builder = page("emaillogin.html");
        append(builder, "extra", intent.getStringExtra("extra"));
        return urlBundle(builder.build());
    }

    /*权限申请页面，bundle 中带上要申请的权限*/
    public static Bundle getRequestPermissionParams(Intent intent) {
        Uri.Builder builder = page("permission.html");
        append(builder, "extra", intent.getStringExtra("extra"));
        Bundle bundle = urlBundle(builder.build());
        // The permission names go in the Bundle rather than the URL, for PnPermissionFragment to
        // read. The value is null when the Intent has no such extra.
        bundle.putStringArray("permissionsName", intent.getStringArrayExtra("permissionsName"));
        return bundle;
    }

    private static Uri.Builder page(String name) {
        // buildUpon keeps the base path, and appendQueryParameter encodes each value, so "a b&c"
        // cannot split into two parameters.
        return Uri.parse(PAGES + name).buildUpon();
    }

    private static void append(Uri.Builder builder, String key, Object value) {
        // Both key and value must be non-null. Other types go through String.valueOf, so the
        // Integer 3 becomes "3".
        if (key != null && value != null) {
            builder.appendQueryParameter(key, String.valueOf(value));
        }
    }

    private static void append(Uri.Builder builder, Map attachments) {
        if (attachments == null) {
            return;
        }
        // The raw Map is walked in its own iteration order, so a HashMap gives no fixed parameter
        // order.
        for (Object entry : attachments.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            // A null key becomes null here, so append skips that entry.
            append(builder, e.getKey() == null ? null : String.valueOf(e.getKey()), e.getValue());
        }
    }

    private static Bundle urlBundle(Uri uri) {
        Bundle bundle = new Bundle();
        // Stores the encoded URI string that BaseFragment passes to loadUrl.
        bundle.putString("url", uri.toString());
        PnLog.d(TAG, "url: " + uri);
        return bundle;
    }
}
