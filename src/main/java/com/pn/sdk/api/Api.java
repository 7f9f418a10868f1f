/*
 * Serves as the single entry point a game calls into the SDK for initialization, login and logout
 * across several providers, payment launch, recovery of unfinished purchases and runtime
 * permission requests. Most screens are opened by starting PnMainActivity with a "type" extra and
 * a parameter bundle, while background pages run in PnWebView instances that load the local
 * init.html or logout.html. Results reach the game as broadcasts limited to this app's package, or
 * through listener callbacks. State is shared through static fields, the PnSP store (jwt,
 * loginType, firebaseToken, deniedPermissions and the init values) and the temp cache that
 * isSigned reads. The permission flow depends on call order: requestPermissions saves the listener
 * and registers a one-shot receiver before opening the request screen, and
 * onRequestPermissionsResult sends the success broadcast once the waiting list empties.
 */
package com.pn.sdk.api;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.Purchase;
import com.bytedance.applog.AppLog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.pn.sdk.activitys.PnMainActivity;
import com.pn.sdk.ali.AliMobileLoginHelper;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.billing.BillingManager;
import com.pn.sdk.billing.IPurchaseResponseListener;
import com.pn.sdk.fragment.PnFragmentParamsHelper;
import com.pn.sdk.huawei.HuaweiHelper;
import com.pn.sdk.huawei.HuaweiIAPHelper;
import com.pn.sdk.huawei.HuaweiLoginHelper;
import com.pn.sdk.huawei.InAppPurchaseDataMy;
import com.pn.sdk.netease.NeteaseQuicklogin;
import com.pn.sdk.permissions.IRequestPermissionsListener;
import com.pn.sdk.permissions.baselibrary.overlay.setting.LSettingPage;
import com.pn.sdk.permissions.baselibrary.source.ActivitySource;
import com.pn.sdk.thirdHelper.AppLovinHelper;
import com.pn.sdk.thirdHelper.DataHelper;
import com.pn.sdk.thirdHelper.FacebookHelper;
import com.pn.sdk.thirdHelper.GoogleHelper;
import com.pn.sdk.thirdHelper.IFeedListener;
import com.pn.sdk.thirdHelper.ILoginListener;
import com.pn.sdk.thirdHelper.TapHelper;
import com.pn.sdk.thirdHelper.TencentHelper;
import com.pn.sdk.utils.IDeviceIdListener;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnHelper;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnMessage;
import com.pn.sdk.utils.PnSP;
import com.pn.sdk.utils.PnTemp;
import com.pn.sdk.utils.PnUtils;
import com.pn.sdk.wechat.WechatHelper;
import com.pn.sdk.wrappWebview.JsApi;
import com.pn.sdk.wrappWebview.JsUtils;
import com.pn.sdk.wrappWebview.PnWebView;
import com.tds.tapdb.sdk.TapDB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-process SDK state in static fields, plus per-instance permission and one-click login
 * state, so callers should always go through getInstance() to share that instance state.
 */
public class Api {

    private static final String TAG = "PnSDK Api";
    public static String SDK_VER = "2022-12-08 17:00:00";

    /**
     * Time in whole seconds of the last accepted getMultilingualText call; it starts at 0, so the
     * first call always passes the throttle.
     */
    private static long lastGetLanguage = 0;
    /**
     * Set by init before the device-id lookup starts, so the callback that later loads init.html
     * finds it already assigned.
     */
    private static PnWebView pnWebView;
    private static Api instance;

    /**
     * Lazily creates the shared instance, checking it again inside the class lock so two threads
     * racing on the first call do not both construct one.
     */
    public static Api getInstance() {
        if (instance == null) {
            synchronized (Api.class) {
                if (instance == null) {
                    instance = new Api();
                }
            }
        }
        return instance;
    }

    /**
     * Persists the values init finally settled on, so channel is stored with its language suffix
     * already appended.
     */
    private void saveInit(String appId, String appKey, String channel, String language) {
        PnSP.put("appid", appId);
        PnSP.put("appkey", appKey);
        PnSP.put("channel", channel);
        PnSP.put("langid", language);
    }

    /**
     * Resolves appId and channel, stores them, then starts the asynchronous device-id lookup that
     * opens init.html, and only after that initializes the optional third-party modules; each
     * module is skipped or guarded when its configuration is missing.
     */
    public void init(Activity targetActivity, String appId, String appKey, String channel, String language) {
        PnLog.d(TAG, String.format(Locale.CHINA, "init(activity,%s, %s, %s, %s)",
                appId, appKey, channel, language));

        // Values from the SDK configuration win over the arguments; an empty or missing config
        // value leaves the argument in place.
        String pnAppIdConfig = PnConfigParameterUtil.getConfig("appid");
        String pnChannelConfig = PnConfigParameterUtil.getConfig("channel");

        //优先使用配置中的
        //如果配置里面没有,接口参数传递进来的优先使用
        if (!TextUtils.isEmpty(pnAppIdConfig)) {
            appId = pnAppIdConfig;
            PnLog.d(TAG, "优先使用配置的Appid：" + appId);
        }
        if (!TextUtils.isEmpty(pnChannelConfig)) {
            channel = pnChannelConfig;
            PnLog.d(TAG, "优先使用配置的Channel: " + channel);
        }

        //这里加上语言类型区分渠道
        if (!TextUtils.isEmpty(channel)) {
            // The language suffix is added after the config override, so a configured channel
            // "abc" is stored as "abc_" followed by whatever PnUtils.getSyslang() returns; an
            // empty channel gets no suffix and only a warning.
            channel = channel + "_" + PnUtils.getSyslang();
            PnLog.d(TAG, "渠道标识: " + channel);
        } else {
            PnLog.w(TAG, "渠道标识(channel)未传入SDK! ");
        }

        // Third-party data setup receives the suffixed channel, the same value saveInit stores on
        // the next line.
        DataHelper.initialThirdParty(channel); //传入渠道号
        saveInit(appId, appKey, channel, language);

        pnWebView = new PnWebView(targetActivity);

        // The listener may run off the main thread, so the page load inside it is posted through
        // JsUtils.executeMain, because WebView calls must be made on the UI thread.
        PnUtils.initDeviceId(targetActivity, new IDeviceIdListener() {
            @Override
            public void onDeviceId(String deviceId) {
                PnLog.i(TAG, "DeviceId：" + deviceId);

                //在主线程中打开初始化页面
                JsUtils.executeMain(new Runnable() {
                    // Registers the "PnSDKNative" bridge before loadUrl so the page's scripts can
                    // reach JsApi as soon as they run.
                    @Override
                    public void run() {
                        PnLog.d(TAG, "获取到DeviceId，打开初始化页面init.html");
                        pnWebView.addJavascriptInterface(new JsApi(pnWebView, null), "PnSDKNative");
                        pnWebView.loadUrl("file:///android_asset/pnsdk/ui/assets/html/pages/init.html");
                    }
                });
            }
        });
        // Starts an asynchronous token fetch; init continues without waiting for it.
        checkNewestFirebaseToken();
        initWechat();
        TapHelper.initTapTap(targetActivity);//初始化taptap
        if (TencentHelper.hasTencent()) {
            TencentHelper.init(targetActivity);
        }
        // AppLovin is initialized only when the pn_applovin_sdk_key string resource is non-empty,
        // and any Throwable from it is logged rather than allowed to abort init.
        if (!TextUtils.isEmpty(PnApplication.mPnApplication.getString(PnHelper.getIdentifier("pn_applovin_sdk_key", "string")))) {
            try {
                PnLog.d(TAG, "存在AppLovinSDK配置");
                AppLovinHelper.getInstance(targetActivity);
            } catch (Throwable th) {
                PnLog.e(TAG, "初始化AppLovinSdk错误:");
                th.printStackTrace();
            }
        } else {
            PnLog.d(TAG, "appLovinKey is empty,Do not initialize AppLovinSdk.");
        }
    }

    /**
     * Throttles at one-second granularity: with lastGetLanguage at 100, a call at second 100 is
     * skipped and one at second 101 runs and moves the mark to 101.
     */
    public void getMultilingualText() {
        long t = System.currentTimeMillis() / 1000;
        if ((t - lastGetLanguage) >= 1) {
            lastGetLanguage = t;
            requestMutilingualText();
        } else {
            PnLog.d(TAG, "getMultilingualText() time < 1s");
        }
    }

    @Deprecated
    public void requestMutilingualText() {
    }

    /**
     * Opens the payment screen only for a signed-in user; otherwise it shows a message and sends
     * the failure broadcast so the game is not left waiting for a result.
     */
    public void payment(Activity activity, String itemId, String count, String parameters, Map attachments) {
        PnLog.d(TAG, String.format(Locale.CHINA, "payment(activity,%s, %s, %s, %s)",
                itemId, count, parameters, attachments));

        if (!isSigned()) {
            PnLog.d(TAG, "充值需要登录账号");
            PnMessage.showMessageTranslate("ERROR_NOT_LOGIN");

            sendPaymentFailedBroadcast(); //充值失败取消充值通知游戏
            return;
        }
        // The "type" extra selects the payment flow in PnMainActivity, and the bundle built by
        // PnFragmentParamsHelper carries the item, count, parameters and attachments.
        Intent intent = new Intent(activity, PnMainActivity.class);
        intent.putExtra("type", "payment");
        Bundle bundle = PnFragmentParamsHelper.getPaymentParmas(itemId, count, parameters, attachments);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }

    /**
     * Uses the same action as sendPaymentEndBroadcast but with all four extras empty, so a
     * receiver sees the failure as an end notification with no product, nonce, order or
     * transaction.
     */
    public void sendPaymentFailedBroadcast() {
        PnLog.e(TAG, "充值失败(取消或者异常)，发送广播通知游戏");
        Intent intent = new Intent("PnSDKPaymentNotification");
        intent.putExtra("productid", "");
        intent.putExtra("nonce", "");
        intent.putExtra("orderid", "");
        intent.putExtra("transactionid", "");
        // Restricting the intent to this app's package keeps the payment result from reaching
        // receivers in other apps.
        intent.setPackage(PnApplication.mPnApplication.getPackageName());
        PnApplication.mPnApplication.sendBroadcast(intent);
    }


    /**
     * Reports a finished payment to the game; the four values are passed through unchanged, null
     * included.
     */
    public void sendPaymentEndBroadcast(String productId, String nonce, String orderId, String transactionId) {
        PnLog.v(TAG, String.format(Locale.CHINA, "充值结束，发送广播 sendPaymentEndBroadcast(%s,%s,%s,%s)",
                productId, nonce, orderId, transactionId));
        Intent intent = new Intent("PnSDKPaymentNotification");
        intent.putExtra("productid", productId);
        intent.putExtra("nonce", nonce);
        intent.putExtra("orderid", orderId);
        intent.putExtra("transactionid", transactionId);
        intent.setPackage(PnApplication.mPnApplication.getPackageName());
        PnApplication.mPnApplication.sendBroadcast(intent);
    }

    /**
     * Builds its bundle with getNavigateParams; the four-argument overload below uses
     * getServiceParams instead and takes no title or orientation.
     */
    public void navigate(Activity activity, String type, String url, String title, String orientation, Map attachments) {
        PnLog.d(TAG, String.format(Locale.CHINA, "navigate(activity,%s, %s, %s, %s, %s)",
                type, url, title, orientation, attachments));

        Intent intent = new Intent(activity, PnMainActivity.class);
        intent.putExtra("type", type);
        Bundle bundle = PnFragmentParamsHelper.getNavigateParams(type, url, title, orientation, attachments);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }

    /**
     * The type argument only sets the intent extra; the bundle from getAppReviewParams does not
     * receive it.
     */
    public void appReview(final Activity activity, String type, String url, String title, String orientation, Map attachments) {
        PnLog.d(TAG, String.format(Locale.CHINA, "appReview(activity,%s, %s, %s, %s, %s)",
                type, url, title, orientation, attachments));

        Intent intent = new Intent(activity, PnMainActivity.class);
        intent.putExtra("type", type);
        Bundle bundle = PnFragmentParamsHelper.getAppReviewParams(url, title, orientation, attachments);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }

    /**
     * Short form of navigate for service pages: the bundle holds only type, url and attachments.
     */
    public void navigate(Activity activity, String type, String url, Map attachments) {
        PnLog.d(TAG, String.format(Locale.CHINA, "navigate(activity,%s, %s, %s)",
                type, url, attachments));

        Intent intent = new Intent(activity, PnMainActivity.class);
        intent.putExtra("type", type);
        Bundle bundle = PnFragmentParamsHelper.getServiceParams(type, url, attachments);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }

    /**
     * The bundle is built with the fixed type "requestLogin", the same value as the intent's
     * "type" extra.
     */
    public void requestLogin(Activity activity, String directLogin, String bindParam, String mode) {
        PnLog.d(TAG, String.format(Locale.CHINA, "requestLogin(activity,%s, %s, %s)",
                directLogin, bindParam, mode));
        Intent intent = new Intent(activity, PnMainActivity.class);
        intent.putExtra("type", "requestLogin");
        Bundle bundle = PnFragmentParamsHelper.getRequestLoginParams("requestLogin", directLogin, bindParam, mode);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }

    /**
     * Unless extra is exactly "bind", SINGLE_TOP is set, so an existing PnMainActivity at the top
     * of the stack is reused instead of a new one being stacked; a null extra also takes the
     * SINGLE_TOP path.
     */
    public void requesSmstLogin(Activity activity, String extra) {
        PnLog.d(TAG, String.format(Locale.CHINA, "requesSmstLogin(activity,%s)",
                extra));
        Intent intent = new Intent(activity, PnMainActivity.class);
        if (!TextUtils.equals(extra, "bind")) {
            PnLog.d(TAG, "not bind");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        intent.putExtra("type", "requestSmsLogin");
        intent.putExtra("extra", extra);
        activity.startActivity(intent);
    }

    /**
     * Same launch rule as requesSmstLogin, with the "requestEmailLogin" type: only a "bind"
     * request stacks a new PnMainActivity.
     */
    public void requesEmailLogin(Activity activity, String extra) {
        PnLog.d(TAG, String.format(Locale.CHINA, "requesEmailLogin(activity,%s)",
                extra));
        Intent intent = new Intent(activity, PnMainActivity.class);
        if (!TextUtils.equals(extra, "bind")) {
            PnLog.d(TAG, "not bind");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        intent.putExtra("type", "requestEmailLogin");
        intent.putExtra("extra", extra);
        activity.startActivity(intent);
    }

    /**
     * Values accepted by signIn and, for some of them, stored under "loginType" for signOut to
     * match on.
     */
    public static final String LOGIN_TYPE_FACEBOOK = "facebook";
    public static final String LOGIN_TYPE_GOOGLE = "google";
    public static final String LOGIN_TYPE_HUAWEI = "huawei";
    public static final String LOGIN_TYPE_TAPTAP = "taptap";
    public static final String LOGIN_TYPE_WECHAT = "wechat";
    public static final String LOGIN_TYPE_GUEST = "guest";
    public static final String LOGIN_TYPE_QQ = "qq";
    public static final String LOGIN_TYPE_ATAUTH = "atauth";//一键登录
    public static final String LOGIN_TYPE_NTAUTH = "ntauth";    //网易一键登录
    public static final String LOGIN_TYPE_SMS = "sms";  //短信
    public static final String LOGIN_TYPE_EMAIL = "email";  //邮箱

    /**
     * Dispatches to the provider whose constant equals loginType; a type that matches no branch,
     * including "guest", returns with no provider call and no listener call.
     */
    public void signIn(Activity targetActivity, String loginType, String extra, ILoginListener listener) {
        PnLog.d(TAG, String.format(Locale.CHINA, "signIn(activity,%s, %s)", loginType, extra));

        // An empty or null type ends here without notifying the listener.
        if (TextUtils.isEmpty(loginType)) {
            PnLog.d(TAG, "登录类型isEmpty");
            return;
        }
        if (TextUtils.equals(loginType, LOGIN_TYPE_FACEBOOK)) {
            FacebookHelper.getInstance().login(targetActivity, listener);
        }
        if (TextUtils.equals(loginType, LOGIN_TYPE_GOOGLE)) {
            GoogleHelper.signIn(targetActivity, extra, listener);
        }
        // Huawei login runs only when HuaweiHelper reports HarmonyOS; otherwise the type is logged
        // and the listener is not called.
        if (TextUtils.equals(loginType, LOGIN_TYPE_HUAWEI)) {
            if (HuaweiHelper.isHarmonyOS()) {
                HuaweiLoginHelper.getInstance(targetActivity).SignInIdToken(targetActivity, listener);
            } else {
                PnLog.e(TAG, "不是鸿蒙系统,不支持华为登录。传入的登录类型：" + loginType);
            }
        }
        if (TextUtils.equals(loginType, LOGIN_TYPE_WECHAT)) {
            WechatHelper.requestWxLogin("login", listener);
        }
        if (TextUtils.equals(loginType, LOGIN_TYPE_ATAUTH)) {
            ali(targetActivity, listener);
        }
        // getInstance may return null, in which case ntauth login is silently skipped.
        if (TextUtils.equals(loginType, LOGIN_TYPE_NTAUTH)) {
            if (NeteaseQuicklogin.getInstance(targetActivity) != null) {
                NeteaseQuicklogin.getInstance(targetActivity).login(listener);
            }
        }
        if (TextUtils.equals(loginType, LOGIN_TYPE_TAPTAP)) {
            TapHelper.login(targetActivity, listener);
        }
        // QQ login needs the Tencent configuration that hasTencent checks; without it only an
        // error is logged.
        if (TextUtils.equals(loginType, LOGIN_TYPE_QQ)) {
            if (TencentHelper.hasTencent()) {
                TencentHelper.login(targetActivity, listener);
            } else {
                PnLog.e(TAG, "缺少qq_appid配置");
            }
        }
        // SMS and email logins open PnMainActivity screens and pass extra through, so "bind"
        // changes how the activity is launched.
        if (TextUtils.equals(loginType, LOGIN_TYPE_SMS)) {
            requesSmstLogin(targetActivity, extra);
        }
        if (TextUtils.equals(loginType, LOGIN_TYPE_EMAIL)) {
            requesEmailLogin(targetActivity, extra);
        }
    }

    //======================账号登出======================
    public void signOut(Activity activity) {
        // Clears the session first (jwt and the privateSigned flag that isSigned reads), then
        // analytics user ids, then the provider session named by the stored loginType, and finally
        // notifies the game and reloads the logout and init pages.
        PnLog.d(TAG, "signOut()");

        PnSP.remove("jwt");
        PnTemp.remove("privateSigned");

        String tapdbConfig = PnConfigParameterUtil.getConfig("tapdb");
        if (!TextUtils.isEmpty(tapdbConfig)) {
            // TapDB's user is cleared only when a tapdb config value exists.
            TapDB.clearUser();
        }
        if (DataHelper.hasToutiaoConfig()) {
            PnLog.d(TAG, "has toudiao,AppLog账户登出");
            try {
                // Passing null detaches the user id from AppLog; Throwable is caught so a failure
                // in that library cannot stop the logout.
                AppLog.setUserUniqueID(null);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        // Provider logout depends on the loginType saved at login; with none stored, no provider
        // call is made but the broadcast and pages below still run.
        String loginType = (String) PnSP.get("loginType", "");
        if (!TextUtils.isEmpty(loginType)) {
            if (TextUtils.equals(loginType, "google")) {
                GoogleHelper.signOut(activity);
            } else if (TextUtils.equals(loginType, "huawei")) {
                if (HuaweiHelper.isHarmonyOS()) {
                    HuaweiLoginHelper.getInstance(activity).signOut();
                }
            } else if (TextUtils.equals(loginType, "facebook")) {
                FacebookHelper.getInstance().logout();
            } else if (TextUtils.equals(loginType, "wechat")) {
                //微信无需登出
            } else if (TextUtils.equals(loginType, "taptap")) {
                TapHelper.logout();
            } else if (TextUtils.equals(loginType, "qq")) {
                if (TencentHelper.hasTencent()) {
                    TencentHelper.logout(activity);
                }
            } else if (TextUtils.equals(loginType, "ntauth")) {
                if (NeteaseQuicklogin.getInstance(activity) != null) {
                    // For ntauth, no logout call is made; the number is prefetched again so a
                    // later one-click login can start.
                    NeteaseQuicklogin.getInstance(activity).prefetchMobileNumber();
                }
            }
            // Removed only inside the non-empty branch, after the provider call that depended on
            // it.
            PnSP.remove("loginType");
        }
        // Tells the game the account state changed; the broadcast carries no extras.
        Intent intent = new Intent("PnSDKPassportNotification");
        intent.setPackage(PnApplication.mPnApplication.getPackageName());
        PnApplication.mPnApplication.sendBroadcast(intent);

        jsLogout();//调用js登出页面
        PnMessage.showMessageTranslate("BYE");
    }

    //js调用登出
    private void jsLogout() {
        //在主线程中加载登出页面和初始化页面
        JsUtils.executeMain(new Runnable() {
            @Override
            public void run() {
                PnLog.d(TAG, "jsLogout()");
                // Two independent WebViews on the application context run logout.html and then
                // init.html, each with its own JsApi bridge; onPageData is overridden with an
                // empty body on both.
                PnWebView pnWebView = new PnWebView(PnApplication.mPnApplication) {
                    @Override
                    public void onPageData() {

                    }
                };
                pnWebView.addJavascriptInterface(new JsApi(pnWebView, null), "PnSDKNative");
                pnWebView.loadUrl("file:///android_asset/pnsdk/ui/assets/html/pages/logout.html");

                PnWebView pnWebView2 = new PnWebView(PnApplication.mPnApplication) {
                    @Override
                    public void onPageData() {

                    }
                };
                pnWebView2.addJavascriptInterface(new JsApi(pnWebView2, null), "PnSDKNative");
                pnWebView2.loadUrl("file:///android_asset/pnsdk/ui/assets/html/pages/init.html");
            }
        });
    }

    /**
     * Returns true only when the temp cache exists and its "privateSigned" entry is exactly
     * "true"; null, empty or any other value counts as signed out.
     */
    public static boolean isSigned() {
        if (PnApplication.tempCache == null) {
            PnLog.d(TAG, "临时缓存为null,没有完成登录。");
            return false;
        }
        String signedTag = PnApplication.tempCache.get("privateSigned");
        if (TextUtils.isEmpty(signedTag)) {
            PnLog.d(TAG, "未登录状态。");
            return false;
        }
        if (TextUtils.equals(signedTag, "true")) {
            PnLog.d(TAG, "已登录状态。");
            return true;
        } else {
            PnLog.d(TAG, "未登录。");
            return false;
        }
    }

    /**
     * Fetches the messaging token asynchronously and stores it in PnSP under "firebaseToken" only
     * on success; a failed task leaves the previous stored token in place.
     */
    public void checkNewestFirebaseToken() {
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {
                        PnLog.d(TAG, "Firebase获取token失败: " + task.getException());
                        return;
                    }
                    String token = task.getResult();
                    PnLog.d(TAG, "Firebase获取token: " + token);
                    PnSP.put("firebaseToken", token);
                }
            });
        } catch (Throwable th) {
            PnLog.w(TAG, "Firebase获取token发生错误：");
            th.printStackTrace();
        }
    }

    /**
     * Passes straight through to FacebookHelper's shared instance; the listener receives that
     * helper's result.
     */
    public void facebookFeedWithImage(Activity context, Bitmap bitmap, IFeedListener listener) {
        FacebookHelper.getInstance().facebookFeedWithImage(context, bitmap, listener);
    }

    //重补单子
    public static void onRePurchases(Activity activity) {
        // Pending purchases are only recovered for a signed-in user; otherwise this returns before
        // any billing query.
        PnLog.d(TAG, "查询未完成订单...");
        if (!isSigned()) {
            PnLog.w(TAG, "未登录，退出查询未完成订单!");
            return;
        }
        excuteRePurchases(activity);
    }

    //延迟3秒查询重补单
    public static void onRePurchasesDelayed(final Activity activity) {
        PnLog.d(TAG, "延迟补单>>3秒后执行查询补单");
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        // Both conditions are checked again after the 3000 ms delay, because the
                        // app may have gone to the background or signed out in between.
                        if (PnApplication.isForground) {
                            // 3秒后应用仍在前台，并且已登录，执行补单操作
                            if (Api.isSigned()) {
                                PnLog.d(TAG, "延迟补单>>延迟了3秒并且应用活跃于前台，执行查询补单。");
                                Api.excuteRePurchases(activity);
                            } else {
                                PnLog.d(TAG, "延迟补单>>未登录状态，不执行补单!");
                            }
                        } else {
                            PnLog.d(TAG, "延迟补单>>延迟了3秒，但是应用已经退到后台，不执行查询补单。");
                        }
                    }
                },
                3000);
    }

    /**
     * Picks the store by platform: HarmonyOS devices use HuaweiIAPHelper, all others use
     * BillingManager; either way only the first returned purchase is examined.
     */
    private static void excuteRePurchases(Activity activity) {
        PnLog.d(TAG, "执行查询补单");
        if (HuaweiHelper.isHarmonyOS()) {
            HuaweiIAPHelper.getInstance().getPendingTransaction(activity, new HuaweiIAPHelper.InAppPurchaseDataListener() {
                @Override
                public void onResultListener(List<InAppPurchaseDataMy> purchases) {
                    if (null == purchases || purchases.size() == 0) {
                        PnLog.d(TAG, "onRePurchases(), 没有查询到未消费的商品");
                        return;
                    }
                    InAppPurchaseDataMy inAppPurchaseData = purchases.get(0);
                    String productId = inAppPurchaseData.getProductId();
                    if (TextUtils.isEmpty(productId)) {
                        PnLog.e(TAG, "onRePurchases(),productid is empty, return!!!!!");
                        return;
                    }
                    PnLog.d(TAG, "onRePurchases()--查询到存在未消费的商品: " + productId + " consumptionState: " + inAppPurchaseData.getConsumptionState());
                    // Only a consumption state of 0 triggers the re-payment broadcast; any other
                    // state is logged and dropped.
                    if (inAppPurchaseData.getConsumptionState() == 0) {
                        PnLog.d(TAG, "需要补单的购买项：" + productId);
                        Intent intent = new Intent("PnSDKRequestPaymentNotification");
                        intent.putExtra("productid", productId);
                        intent.setPackage(PnApplication.mPnApplication.getPackageName());
                        PnApplication.mPnApplication.sendBroadcast(intent);
                    }
                }
            });
        } else {
            try {
                // A fresh BillingManager is made for this single query and its connection is
                // closed inside the callback, so it is not reused.
                final BillingManager mBillingManager = new BillingManager(activity, null);
                mBillingManager.queryUnacknowlegePurchase(new IPurchaseResponseListener() {
                    @Override
                    public void onPurchaseResponse(List<Purchase> list) {
                        PnLog.d(TAG, "查询未确认的购买项结束>>billingManager: " + mBillingManager.toString());
                        mBillingManager.billingClientEndConnection();
                        // An empty or null result clears repayOrderIdList, so no order stays
                        // marked as in re-payment once the store reports nothing pending.
                        if (null == list || list.size() == 0) {
                            PnLog.d(TAG, "查询未确认的购买项结束>>" + "没有查询到未确认的购买项");
                            //没有未确认的购买项时清空补单订单列表
                            BillingManager.repayOrderIdList.clear();
                            return;
                        }

                        String purchaseJson = list.get(0).getOriginalJson();
                        String productId = "";
                        String orderId = "";
                        try {
                            PnLog.d(TAG, "查询未确认的购买项结束>>解析购买项JSON数据:" + purchaseJson);
                            // getString throws when a key is missing; productId is read first, so
                            // a purchase lacking "orderId" keeps its productId and continues with
                            // orderId "".
                            JSONObject object = new JSONObject(purchaseJson);
                            productId = object.getString("productId");
                            orderId = object.getString("orderId");
                        } catch (JSONException e) {
                            PnLog.e(TAG, "查询未确认的购买项结束>>" + "解析购买项JSON数据发生错误：");
                            e.printStackTrace();
                        }
                        // An empty productId covers both a missing key and malformed JSON, and no
                        // broadcast is sent.
                        if (TextUtils.isEmpty(productId)) {
                            PnLog.e(TAG, "查询未确认的购买项结束>>" + "购买项id为null，return");
                            return;
                        }
                        //与正在购买的订单相同，不执行补单
                        if (TextUtils.equals(orderId, BillingManager.mPurchasingOrderId)) {
                            PnLog.w(TAG, "购买任务未结束，不执行补单相关操作。");
                            // Matching the in-flight order resets mPurchasingOrderId to "", so the
                            // next query for the same order is no longer blocked by it.
                            BillingManager.mPurchasingOrderId = "";
                            return;
                        } else {
                            //该订单正在补单中，移除后不再重复补单
                            if (BillingManager.repayOrderIdList.contains(orderId)) {
                                PnLog.w(TAG, "该订单正在执行补过单...return。");
                                // The order is removed from the list while being skipped, so only
                                // one query is skipped: if the purchase is still unacknowledged
                                // next time, it is broadcast again.
                                BillingManager.repayOrderIdList.remove(orderId);
                                return;
                            }
                            //发起补单
                            PnLog.d(TAG, "查询未确认的购买项结束>>发起补单: " + productId);
                            // The "exchange" extra is set only on this path; the HarmonyOS
                            // broadcast above carries just the product id.
                            Intent intent = new Intent("PnSDKRequestPaymentNotification");
                            intent.putExtra("productid", productId);
                            intent.putExtra("exchange", true);
                            intent.setPackage(PnApplication.mPnApplication.getPackageName());
                            PnApplication.mPnApplication.sendBroadcast(intent);
                        }
                    }
                });
            } catch (NoClassDefFoundError e) {
                // Raised when the billing classes cannot be loaded; it is logged and no recovery
                // happens.
                PnLog.e(TAG, "BillingManager init error.");
                e.printStackTrace();
            }
        }
    }


    //阿里云一键登陆
    AliMobileLoginHelper aliMobileLoginHelper;

    /**
     * Returns without calling the listener when atauth_key is not configured; otherwise it builds
     * the helper with a token listener and asks for a token in the current screen orientation.
     */
    private void ali(Context context, final ILoginListener loginListener) {
        String sdkinfo = PnConfigParameterUtil.getConfig("atauth_key");
        PnLog.d(TAG, "atauth_key length: " + (sdkinfo == null ? 0 : sdkinfo.length()));
        if (TextUtils.isEmpty(sdkinfo)) {
            PnLog.e(TAG, "atauth_key is empty , return!");
            return;
        }
        // The helper is kept in the aliMobileLoginHelper field so getLoginToken can be called on
        // it after construction.
        aliMobileLoginHelper = AliMobileLoginHelper.getInstance(context, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String token) {
                PnLog.d(TAG, "一键登录：onTokenSuccess()>> get mobile login token !");
                // A success callback with an empty token returns without calling the listener, so
                // the caller hears nothing for that attempt.
                if (TextUtils.isEmpty(token)) {
                    PnLog.e(TAG, "get mobile login token is empty ,return!");
                    return;
                }
                loginListener.onLoginResult(true, token, "", "", "");
            }

            @Override
            public void onTokenFailed(final String reason) {
                if (!TextUtils.isEmpty(reason)) {
                    PnLog.d(TAG, "一键登录：onTokenFailed()>> get mobile login failed !" + reason);
                } else {
                    PnLog.d(TAG, "一键登录：onTokenFailed()>> get mobile login failed !");
                }
                // The listener gets the failure before the message is shown, and the message is
                // posted to the main thread because PnMessage shows UI.
                loginListener.onLoginResult(false, "", "", "", "");

                JsUtils.executeMain(new Runnable() {
                    @Override
                    public void run() {
                        // getErrorMsg turns the failure reason into display text; an empty result
                        // falls back to a fixed restart message.
                        String code = AliMobileLoginHelper.getErrorMsg(reason);
                        PnLog.d(TAG, "ali tokenResultListener>> onTokenFailed: " + code);
                        if (!TextUtils.isEmpty(code)) {
                            PnMessage.showMessage(code);
                        } else {
                            PnMessage.showMessage("一键登录失效，重启游戏");
                        }
                    }
                });
            }
        }, getAliAuthSdkinfo());
        PnLog.v(TAG, "切换一键登录页面 --start--");
        aliMobileLoginHelper.getLoginToken(PnUtils.getScreenOrientation(context), "", "");
    }

    /**
     * Returns "" when atauth_key is unset, which ali already rules out before calling this.
     */
    public static String getAliAuthSdkinfo() {
        String sdkinfo = PnConfigParameterUtil.getConfig("atauth_key");
        if (TextUtils.isEmpty(sdkinfo)) {
            PnLog.e(TAG, "getAliAuthSdkinfo()>> not config ali sdkinfo , please check! return empty!");
            return "";
        }
        PnLog.d(TAG, "一键登录：atauth sdkInfo configured");
        return sdkinfo;
    }

    /*注册微信*/
    private void initWechat() {
        //未配置微信appid或不包含微信登录方式时不初始化
        if (TextUtils.isEmpty(WechatHelper.getAppId()) || !PnUtils.containProvider("wechat")) {
            // WeChat registers only when an app id exists and "wechat" is among the providers
            // PnUtils.containProvider reports; otherwise it is skipped.
            PnLog.d(TAG, "wechatAppId没有配置，不初始化微信。");
        } else {
            WechatHelper.regToWx(PnApplication.mPnApplication);
        }
    }

    //运行时权限
    private IRequestPermissionsListener requestPermissionsListener;
    /**
     * Permissions from the current request that are not yet granted;
     * isPermissionsGranted(String[]) replaces it and removes granted entries, and
     * onRequestPermissionsResult removes each newly granted one.
     */
    private List<String> waitingGrantlist = new ArrayList<>();

    /**
     * Maps responseCode 0 to onSuccess and anything else, including a missing extra read as -1, to
     * onFailed.
     */
    private BroadcastReceiver permissionsBroadcastReceiver = new BroadcastReceiver() {   //权限获取广播监听
        @Override
        public void onReceive(Context context, Intent intent) {
            PnLog.d(TAG, "接收权限广播");
            if (null != intent) {
                int responseCode = intent.getIntExtra("responseCode", -1);
                if (responseCode == 0) {
                    if (null != requestPermissionsListener) {
                        requestPermissionsListener.onSuccess();
                    }
                } else {
                    if (null != requestPermissionsListener) {
                        requestPermissionsListener.onFailed();
                    }
                }
            }
            // The receiver unregisters itself after one broadcast, even for a null intent, so each
            // requestPermissions call that reaches the request screen registers it again.
            context.unregisterReceiver(this);    //只接收一次，收到后注销
        }
    };

    /**
     * Action shared by the one-shot receiver and the success broadcast in
     * onRequestPermissionsResult.
     */
    public static final String REQUEST_PERMISSION_ACTION = "requestPermissions";

    /**
     * Request code passed to ActivityCompat.requestPermissions by the PERMIT option.
     */
    public static final int REQUEST_PERMISSION_CODE = 50001;

    /**
     * Static so the result of a PERMIT request can reach the latest permission() caller through
     * onRequestPermissionsResult.
     */
    static IRequestPermissionResult mIRequestPermissionResult;

    /**
     * Filters the requested names, answers at once when they are all already granted, and
     * otherwise saves the callback, registers the result receiver and opens the request screen
     * with only the missing permissions.
     */
    public void requestPermissions(Activity activity, IRequestPermissionsListener callBack, String rational, boolean promptEd, String... permissionsName) {//动态权限申请
        PnLog.d(TAG, String.format(Locale.CHINA, "requestPermission(activity, %s , permissions)", rational));


        // Below API 23 permissions are granted at install time; this returns without calling
        // callBack.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            PnLog.d(TAG, "Aandroid Version < 6.0 , return");
            return;
        }
        // An empty result after filtering ends the call with no callback.
        List<String> reserveList = PnUtils.excludeNormalPermissions(PnUtils.checkPermissions(activity, permissionsName));

        if (null == reserveList || reserveList.size() == 0) {
            PnLog.e(TAG, "请求的权限没有在AndroidManifest.xml中声明,return!");
            return;
        }
        String[] existPermissionsArray = new String[reserveList.size()];
        reserveList.toArray(existPermissionsArray); //将list转为String数组

        // The buffer only builds a space-separated list for the log line.
        StringBuffer sb = new StringBuffer();

        int length = existPermissionsArray.length;
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                sb.append(existPermissionsArray[i]);
                sb.append(" ");
            }
            PnLog.d(TAG, "existPermissionsArray: " + sb.toString());
        }

        // Besides answering, this call resets waitingGrantlist to the still-missing permissions,
        // which the array built below depends on.
        if (isPermissionsGranted(existPermissionsArray)) {
            PnLog.d(TAG, "权限已授予");
            callBack.onSuccess();
            return;
        }

        //保存回调并注册权限结果广播
        requestPermissionsListener = callBack;

        // Registered before the screen opens, so the success broadcast cannot arrive before a
        // receiver is listening.
        IntentFilter intentFilter = new IntentFilter(REQUEST_PERMISSION_ACTION);
        PnApplication.mPnApplication.registerReceiver(permissionsBroadcastReceiver, intentFilter);

        // Example: requesting CAMERA and RECORD_AUDIO with CAMERA already granted leaves only
        // RECORD_AUDIO in this array.
        String[] leftPermissionsArray = new String[waitingGrantlist.size()];
        waitingGrantlist.toArray(leftPermissionsArray);

        toRequestPermissions(activity, promptEd, rational, leftPermissionsArray);
    }

    /**
     * SINGLE_TOP reuses a PnMainActivity already at the top; isNecessary carries promptEd and
     * extra carries the rationale text.
     */
    public void toRequestPermissions(Activity activity, boolean promptEd, String rational, String[] leftPermissionsArray) {
        Intent intent = new Intent(activity, PnMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("type", "permisssion");
        intent.putExtra("permissionsName", leftPermissionsArray);
        intent.putExtra("isNecessary", promptEd);
        intent.putExtra("extra", rational);
        activity.startActivity(intent);
    }

    public String[] getDeniedPermissionsArray() {
        // Returns null when every waiting permission is now granted; the check also prunes the
        // granted ones from the list.
        if (isPermissionsGranted())
            return null;
        //再将未授予的权限返回developer
        String[] deniedPermissionsArray = new String[waitingGrantlist.size()];
        return waitingGrantlist.toArray(deniedPermissionsArray);
    }

    /**
     * Receives a raw code: the checkSelfPermission result for QUERY, or the result passed to
     * onRequestPermissionsResult for PERMIT.
     */
    public interface IRequestPermissionResult {
        void onResponseResult(int resultCodeOfRequest);
    }

    /**
     * option must not be null, since a switch on a null String throws NullPointerException; an
     * unknown option does nothing besides replacing the stored callback.
     */
    public void permission(Activity activity, String option, String permission, IRequestPermissionResult callback) {
        PnLog.d(TAG, String.format(Locale.CHINA, "permission(activity , %s , %s)", option, permission));

        mIRequestPermissionResult = callback;

        switch (option) {
            case "QUERY": {
                PnLog.d(TAG, "查询权限状态");
                // Below API 23 QUERY does not call the callback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //判断有无权限
                    int hasPermission = ContextCompat.checkSelfPermission(activity, permission);
                    // Passes PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1)
                    // straight through.
                    callback.onResponseResult(hasPermission);
                }
                break;
            }
            case "PERMIT": {
                PnLog.d(TAG, "请求权限");
                // The system answer is not delivered here; it reaches the callback only when
                // onRequestPermissionsResult is called with it.
                ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_PERMISSION_CODE);
                break;
            }
            case "SETTING": {   //忽略参数
                PnLog.d(TAG, "跳转设置页面");
                // Opens the settings page through LSettingPage; the permission argument is not
                // used for this option.
                LSettingPage lSettingPage = new LSettingPage(new ActivitySource(activity));
                lSettingPage.start(5);
                break;
            }
        }
    }

    /**
     * Copies the array into a new list so later removals do not touch the caller's array, then
     * prunes it.
     */
    private boolean isPermissionsGranted(String[] permissionsArray) {
        PnLog.v(TAG, "isPermissionsGranted()?");
        waitingGrantlist = new ArrayList<>(Arrays.asList(permissionsArray));
        return isPermissionsGranted();
    }

    /**
     * Removes every entry the system now reports as granted and returns true only when none
     * remain, so an empty list gives true and a null list gives false.
     */
    public boolean isPermissionsGranted() {
        if (waitingGrantlist == null) {
            PnLog.d(TAG, "waitingGrantlist is null , return false");
            return false;
        }
        int s = waitingGrantlist.size();
        PnLog.d(TAG, "before, waitingGrantlist size: " + s);
        if (s > 0) {
            //移除未授权列表中已经被授权的权限
            for (int i = 0; i < waitingGrantlist.size(); i++) {
                // Example: [A, B, C] with A granted: at index 0 A is removed, giving [B, C], and
                // i-- lets the next pass check B at index 0 instead of skipping it.
                if (ContextCompat.checkSelfPermission(PnApplication.mPnApplication, waitingGrantlist.get(i))
                        == PackageManager.PERMISSION_GRANTED) {
                    PnLog.d(TAG, "waitingGrantlist.remove(" + waitingGrantlist.get(i) + ")");

                    // A granted permission is also cleared from the stored denied list, so
                    // isDeniedPermission stops reporting it.
                    removeDeniedPermission(waitingGrantlist.get(i));

                    waitingGrantlist.remove(waitingGrantlist.get(i));
                    //remove之后size会变小..数组整体左移
                    i--;
                    continue;
                }
            }
        }
        s = waitingGrantlist.size();
        PnLog.d(TAG, "after, waitingGrantlist size: " + s);
        if (s == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Always forwards the result to the stored permission() callback, then updates the pending
     * request used by requestPermissions.
     */
    public void onRequestPermissionsResult(String permission, int result) {
        PnLog.d(TAG, "onActivityResult(" + permission + "," + result + ")");

        if (mIRequestPermissionResult != null) {
            mIRequestPermissionResult.onResponseResult(result);
        }

        //待授权列表中的权限被授予后移除
        if (waitingGrantlist.contains(permission) && result == PackageManager.PERMISSION_GRANTED) {
            // A denial leaves the permission waiting and sends nothing from here, so the receiver
            // hears only the success case through this method.
            waitingGrantlist.remove(permission);

            removeDeniedPermission(permission);

            //所有权限都已授予，发送广播
            if (isPermissionsGranted()) {
                // responseCode 0 is what the receiver maps to onSuccess.
                Intent intent = new Intent(REQUEST_PERMISSION_ACTION);
                intent.putExtra("responseCode", 0);
                intent.setPackage(PnApplication.mPnApplication.getPackageName());
                PnApplication.mPnApplication.sendBroadcast(intent);
            }
        }
    }

    //=========================权限申请(拒绝)本地保存操作=========================

    //保存未授权权限列表
    public void saveDeniedPermission(String permission) {
        // Denied permissions are stored as one comma-terminated string, for example "A,B,", under
        // the "deniedPermissions" key.
        String savedDeniedPermissions = (String) PnSP.get("deniedPermissions", "");
        PnLog.d(TAG, "saveDeniedPermission: " + savedDeniedPermissions);
        // Presence is tested by the entry with its comma, so a permission already stored is not appended again.
        if (savedDeniedPermissions.contains(permission + ",")) {
            PnLog.d(TAG, "已经包含 " + permission);
            return;
        }
        // The new name and its comma go at the end, so "A," becomes "A,B," after saving B.
        StringBuffer sb = new StringBuffer(savedDeniedPermissions);
        sb.append(permission);
        sb.append(",");

        PnLog.d(TAG, "savePermissions: " + sb.toString());

        PnSP.put("deniedPermissions", sb.toString());
    }

    //判断是否为被拒绝的权限/权限列表中是否包含本权限
    public boolean isDeniedPermission(String permission) {
        // Drops stored entries the system now reports as granted, answering false at once if the
        // queried permission is one of them, and otherwise checks whether it is stored.
        String savedDeniedPermissions = (String) PnSP.get("deniedPermissions", "");

        // split() drops trailing empty strings, and the isEmpty check below skips any empty
        // pieces.
        String[] deniedPermissionsArray = savedDeniedPermissions.split(",");
        if (deniedPermissionsArray != null) {
            for (int i = 0; i < deniedPermissionsArray.length; i++) {
                String p = deniedPermissionsArray[i];
                if (!TextUtils.isEmpty(p)) {
                    // Each granted entry is removed from storage, but the local string keeps it,
                    // so the final check below still sees entries that were pruned in this pass.
                    if (ContextCompat.checkSelfPermission(PnApplication.mPnApplication, p) == PackageManager.PERMISSION_GRANTED) {
                        PnLog.d(TAG, "在未授权列表中，包含已授权的权限，移除。");
                        removeDeniedPermission(p);
                        if (TextUtils.equals(permission, p)) { // 已被授权，不需要再请求
                            return false;
                        }
                    }
                }
            }
        }
        // Matches the entry with its comma in the whole stored string.
        if (savedDeniedPermissions.contains(permission + ",")) {
            // Stored entries count as denied even if never requested in this session, since the
            // list persists in PnSP.
            PnLog.d(TAG, "savedDeniedPermissions.contains(" + permission + ")");
            return true;
        }
        PnLog.d(TAG, "!savedDeniedPermissions.contains(" + permission + ")");
        return false;
    }

    //移除被拒绝的权限
    public void removeDeniedPermission(String permission) {
        // Writes the value back even when nothing was removed, leaving the stored string unchanged
        // in that case.
        PnLog.d(TAG, "removeDeniedPermission(" + permission + ")");
        String savedDeniedPermissions = (String) PnSP.get("deniedPermissions", "");
        PnLog.d(TAG, "移除前的值：" + savedDeniedPermissions);
        if (savedDeniedPermissions.contains(permission + ",")) {
            PnLog.d(TAG, "removeDeniedPermission: " + permission);
            // replace() clears the entry with its comma, so removing A from "A,B," gives "B,".
            savedDeniedPermissions = savedDeniedPermissions.replace(permission + ",", "");
        }
        PnLog.d(TAG, "移除后的值：" + savedDeniedPermissions);
        PnSP.put("deniedPermissions", savedDeniedPermissions);
    }

}
