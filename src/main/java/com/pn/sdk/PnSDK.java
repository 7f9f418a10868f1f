/*
 * Static entry points the game calls into the SDK. Most of them hand their arguments to the Api
 * singleton or open PnMainActivity. queryWithProducts builds its own short-lived BillingManager,
 * which is disconnected inside its own callback. getAccountInfo combines the JWT claims with the
 * token stored under "jwt". onActivityResult passes the game activity's results to each
 * third-party login helper, and the Huawei helper only gets the sign-in request code.
 */
package com.pn.sdk;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pn.sdk.activitys.PnMainActivity;
import com.pn.sdk.api.Api;
import com.pn.sdk.billing.BillingManager;
import com.pn.sdk.billing.IProductDetailsResponseListener;
import com.pn.sdk.billing.ProductDetailsHelper;
import com.pn.sdk.huawei.HuaweiHelper;
import com.pn.sdk.huawei.HuaweiLoginHelper;
import com.pn.sdk.thirdHelper.FacebookHelper;
import com.pn.sdk.thirdHelper.GoogleHelper;
import com.pn.sdk.thirdHelper.TencentHelper;
import com.pn.sdk.utils.PnJwtUtil;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnSP;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * SDK对游戏的接口
 */
public class PnSDK {

    private static final String TAG = "PnSDK PnSDK";

    /**
     * 初始化SDK
     */
    public static void startWithAppID(Activity activity, String appId, String appKey, String channel, String language) {
        // Passes all five values unchanged to the Api singleton and keeps nothing in this class.
        Api.getInstance().init(activity, appId, appKey, channel, language);
    }

    /**
     * App评分页面
     */
    public static void appReview(Activity activity, String appScore, String title, String serverId, Map extra) {
        // The page type is fixed to TYPE_APP_REVIEW, and the caller's score and server id follow
        // it in that order.
        Api.getInstance().appReview(activity, PnMainActivity.TYPE_APP_REVIEW, appScore, title, serverId, extra);
    }

    /**
     * 购买商品
     */
    public static void payWithProductID(Activity activity, String productId, String count, String parameters, Map extra) {
        // Passes the purchase request to Api without any check; count and parameters stay as
        // strings.
        Api.getInstance().payment(activity, productId, count, parameters, extra);
    }

    /**
     * 查询商品价格，失败时回调null
     */
    public static void queryWithProducts(Activity activity, List<String> productIds, final IProductDetailsResponseListener listener) {
        PnLog.d(TAG, "queryWithProducts: " + productIds);
        // A null listener gives a manager that only logs purchase updates, which is enough for a
        // price query; each call builds and connects a new client.
        final BillingManager billingManager = new BillingManager(activity, null);
        billingManager.queryProductDetails(productIds, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<com.android.billingclient.api.ProductDetails> list) {
                // The connection is ended before the listener runs, so the client of this query is
                // released whether the query succeeded or failed.
                billingManager.billingClientEndConnection();
                // Only an OK result is converted. Any other code gives null, including the
                // connection failure that BillingManager reports with an empty list.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listener.onPnProductDetailsResponse(ProductDetailsHelper.convertToPnProductDetailsList(list));
                } else {
                    PnLog.e(TAG, "queryWithProducts failed, responseCode: " + billingResult.getResponseCode());
                    listener.onPnProductDetailsResponse(null);
                }
            }
        });
    }

    /**
     * 用户中心
     */
    public static void userCenter(Activity activity, String url, String title, String orientation, Map extra) {
        // Goes through the same Api.navigate path, with the page type fixed to TYPE_USERCENTER.
        Api.getInstance().navigate(activity, PnMainActivity.TYPE_USERCENTER, url, title, orientation, extra);
    }

    public static void signOut(Activity activity) {
        Api.getInstance().signOut(activity);
    }

    /**
     * 打开登录页面
     */
    public static void signIn(Activity activity) {
        PnLog.d(TAG, "signIn()");
        // Starts PnMainActivity with no extras, so that activity decides what the sign-in flow
        // shows.
        Intent intent = new Intent(activity, PnMainActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 已登录时返回账号信息(uid, jwt, age, idmd5, aa-status)，未登录返回null
     */
    public static Map<String, Object> getAccountInfo() {
        // Returning early means parseJwt only runs when Api reports a signed-in user.
        if (!Api.isSigned()) {
            return null;
        }
        // The claims come from PnJwtUtil.parseJwt(), while the raw token is read separately from
        // PnSP key "jwt", with "" as its default.
        PnJwtUtil.Claims claims = PnJwtUtil.parseJwt();
        Map<String, Object> accountInfo = new HashMap<>();
        accountInfo.put("uid", claims.getUid());
        accountInfo.put("jwt", PnSP.get("jwt", ""));
        // The age is boxed as an Integer, so callers read the number rather than a string.
        accountInfo.put("age", Integer.valueOf(claims.getAge()));
        accountInfo.put("idmd5", claims.getIdmd5());
        accountInfo.put("aa-status", claims.getAaStatus());
        return accountInfo;
    }

    /**
     * 游戏Activity的onActivityResult中调用
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        PnLog.d(TAG, String.format(Locale.CHINA, "onActivityResult(%s , %s)", requestCode, resultCode));
        // Every result goes to Facebook and Google without checking the request code, so those
        // helpers must ignore codes that are not theirs.
        FacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        // 游戏Activity发起的Google登录，结果回到这里（GoogleHelper不使用activity参数）
        GoogleHelper.onActivityResult(null, requestCode, resultCode, data);
        // The Tencent helper gets the result only when hasTencent() reports it present.
        if (TencentHelper.hasTencent()) {
            TencentHelper.onActivityResult(requestCode, resultCode, data);
        }
        // 游戏Activity发起的华为登录（发起登录时已创建实例）
        if (HuaweiHelper.isHarmonyOS() && requestCode == HuaweiLoginHelper.REQUEST_CODE_SIGN_IN) {
            // Reached only on HarmonyOS and only for the sign-in request code, so passing null
            // depends on the instance already existing.
            HuaweiLoginHelper.getInstance(null).onActivityResult(requestCode, resultCode, data);
        }
    }
}
