/*
 * Fans game analytics calls out to several tracking SDKs at once: TapDB, AppsFlyer, Firebase
 * Analytics, the ByteDance AppLog SDK (called Toutiao here) and FacebookHelper. initialThirdParty
 * reads the SDK config keys and sets the static flags and the cached Firebase instance. Every
 * later report method (sign-in, level, server, account, payment, custom event) checks those flags
 * before each SDK call. So initialThirdParty must run before the others; until it does, every flag
 * is false and only the Facebook and Firebase paths fire. Custom events go through evtTrack, which
 * can suppress repeats and can remap names to each SDK's standard event names.
 */
package com.pn.sdk.thirdHelper;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnJwtUtil;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnUtils;
import com.tds.tapdb.sdk.TapDB;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class DataHelper {
    private static final String TAG = "PnSDK DataHelper";
    /**
     * Each flag is written only by initialThirdParty and stays false until it runs. A true flag
     * means the matching config key was non-empty, and it gates every call into that SDK in this
     * class.
     */
    private static boolean hasTapDB = false;
    private static boolean hasAppflyer = false;
    private static boolean hasToutiao = false;
    /**
     * Set by initialThirdParty. While it is still null, the Firebase paths fall back to
     * FirebaseAnalytics.getInstance on the passed context.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * 初始化第三方支持
     * Appflyer，TapDB，Firebase
     * */
    public static void initialThirdParty(String channel) {
        // Each SDK is checked on its own, so an empty or missing config key only disables that
        // SDK's flag. Firebase is set up whatever the config holds, and the Facebook version check
        // runs at the end.
        PnLog.d(TAG, "初始化第三方支持");
        // initialization TapDB
        String tapdbAppKey = PnConfigParameterUtil.getConfig("tapdb");
        if (!TextUtils.isEmpty(tapdbAppKey)) {
            // The host, when configured, is applied before TapDB.init so that init uses it.
            String tapdbHost = PnConfigParameterUtil.getConfig("tapdb_host");
            if (!TextUtils.isEmpty(tapdbHost)) {
                PnLog.d(TAG, "TapDB.setHost("+tapdbHost+")");
                TapDB.setHost(tapdbHost);
            }

            PnLog.d(TAG, "TapDB.init()");
            // The flag is set just before TapDB.init runs with the application context, the app
            // key and the caller's channel.
            hasTapDB = true;

            TapDB.init(PnApplication.mPnApplication, tapdbAppKey, channel, null);
        } else {
            PnLog.e(TAG, "TapDB not config...");
            hasTapDB = false;
        }

        // initialization appflyer
        String appflyerAppID = PnConfigParameterUtil.getConfig("appflyer");
        if (!TextUtils.isEmpty(appflyerAppID)) {
            PnLog.d(TAG, "appflyer has config.");
            // AppsFlyer is not started here; only the flag is set, and it gates every AppsFlyerLib
            // call below.
            hasAppflyer = true;
        } else {
            PnLog.e(TAG, "appflyer not config...");
            hasAppflyer = false;
        }

        // initialization Firebase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(PnApplication.mPnApplication);

        //initialization toutiao
        String toutiaoAppId = PnConfigParameterUtil.getConfig("toutiao_appid");
        if (!TextUtils.isEmpty(toutiaoAppId)) {
            PnLog.d(TAG, "toutiao has config.");
            // Only the flag is set here. The AppLog SDK itself is started by initToutiao, which
            // didSignIn calls.
            hasToutiao = true;
        }else {
            PnLog.w(TAG, "toutiao not config.");
            hasToutiao = false;
        }

        // 检查引入包的版本
        FacebookHelper.getInstance().getVersion();
    }


    /**
     * 初始化头条
     */
    public static void initToutiao(){
        // Returns without initializing if either the app id or the "channel" config value is
        // empty. The channel here comes from config, not from the channel argument that
        // initialThirdParty passes to TapDB.
        String toutiaoAppId = PnConfigParameterUtil.getConfig("toutiao_appid");
        if (TextUtils.isEmpty(toutiaoAppId)) {
            PnLog.e(TAG, "toutiao_appid not config...");
            return;
        }

        String channel = PnConfigParameterUtil.getConfig("channel");
        if (TextUtils.isEmpty(channel)) {
            PnLog.w(TAG, "toutiao_channel not config...");
            return;
        }

        try {
            PnLog.d(TAG, "初始化头条");
            InitConfig config = new InitConfig(toutiaoAppId, channel);
            config.setUriConfig(0);
            config.setEnablePlay(true);
            // The SDK's own log lines go to PnLog only when isPrivateTrackLog is true, and empty
            // messages are dropped.
            if (PnUtils.isPrivateTrackLog()) {
                config.setLogger(new ILogger() {
                    @Override
                    public void log(String msg, Throwable throwable) {
                        if (!TextUtils.isEmpty(msg)) {
                            PnLog.d(TAG, "applog: " + msg);
                        }
                    }
                });
            }

            config.setAutoStart(true);
            // Uses the application context, not an Activity, so the SDK instance is not tied to
            // one screen.
            AppLog.init(PnApplication.mPnApplication, config);
            PnLog.d(TAG, "初始化头条结束");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * get Appsflyer Version
     */
    public static String getAppsflyerVer(){
        // Returns an empty string rather than null when AppsFlyer is not configured, so callers
        // can concatenate or compare the result directly.
        if (hasAppflyer){
            String appflyerVer = AppsFlyerLib.getInstance().getSdkVersion();
            PnLog.i(TAG, "AppsflyerVer: " + appflyerVer);
            return appflyerVer;
        }else{
            return "";
        }
    }

    /**
     * get FirebaseCommon Version
     */
    public static String getFirebaseCommonVer(){
        // The version is a fixed string in this method, not read from the Firebase library at
        // runtime.
        String firebaseCommonVer = "20.3.1";
        PnLog.i(TAG, "FirebaseCommonVer: " + firebaseCommonVer);
        return firebaseCommonVer;
    }

    /**
     * get FirebaseMessage Version
     */
    public static String getFirebaseMessageVer() {
        // As above, a fixed string returned as is.
        String firebaseMessageVer = "23.1.2";
        PnLog.i(TAG, "FirebaseMessageVer: " + firebaseMessageVer);
        return firebaseMessageVer;
    }

    /**
     * 登录上报
     * */
    public static void didSignIn(Activity activity) {
        PnLog.i(TAG, "didSignIn");
        // The identifier from the parsed JWT is shared by TapDB, AppsFlyer and the Facebook path
        // below. parseJwt is called again wherever another field is needed.
        String identifier = PnJwtUtil.parseJwt().getIdentifier();

        // TapDB统计玩家
        if (hasTapDB) {
            PnLog.d(TAG, "TabDB didSignIn");
            String uid = PnJwtUtil.parseJwt().getUid();
            // The uid is only set as the TapDB name when an identifier was set first. An empty
            // identifier skips both.
            if (!TextUtils.isEmpty(identifier)) {
                PnLog.d(TAG, "TabDB didSignIn,identifier: " + identifier);
                TapDB.setUser(identifier);
                if (!TextUtils.isEmpty(uid)) {
                    PnLog.d(TAG, "TabDB didSignIn,uid: " + uid);
                    TapDB.setName(uid);
                }
            } else {
                PnLog.d(TAG, "TabDB didSignIn not setUser!");
            }
        }

        // init toutiao when there is no Facebook app id but toutiao is configured
        if (!FacebookHelper.hasFacebookAppId() && hasToutiaoConfig()) {
            // AppLog is started lazily at sign-in when there is no Facebook app id. onResume
            // follows so the current Activity is reported to the SDK right after init.
            initToutiao();
            try {
                AppLog.onResume(activity);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // AppsFlyer统计玩家
        if (hasAppflyer) {
            PnLog.d(TAG, "Appsflyer didSignIn");
            Map<String, Object> eventValue = new HashMap<>();
            // The registration method is sent as an empty string; the trailing comment lists what
            // it is meant to hold.
            eventValue.put("af_registration_method", "");                                           //String	登录类型(如: Facebook,Google等等)
            PnLog.d(TAG, "didSignIn: AFInAppEventType.COMPLETE_REGISTRATION");
            AppsFlyerLib.getInstance().logEvent(activity, "af_complete_registration", eventValue);

            Map<String, Object> map = new HashMap<>();
            String guid = PnUtils.getGuid();
            if (!TextUtils.isEmpty(guid)) {
                PnLog.d(TAG, "origin guid: " + guid);
                // Dashes are stripped before the guid is sent as ta_distinct_id. For example
                // "1a2b-3c4d-5e6f" becomes "1a2b3c4d5e6f". An empty guid is passed through
                // unchanged.
                guid = guid.replaceAll("-", "");
                PnLog.d(TAG, "after parsing guid: " + guid);
            }
            map.put("ta_distinct_id", guid);
            map.put("ta_account_id", identifier);
            AppsFlyerLib.getInstance().setAdditionalData(map);

            // The same identifier is both the additional-data account id and the AppsFlyer
            // customer user id.
            AppsFlyerLib.getInstance().setCustomerUserId(identifier);
        }

        // Toutiao
        if (hasToutiao) {
            PnLog.d(TAG, "Toutiao didSignIn");
            // The JWT provider is used as the registration type. When it is empty, onEventRegister
            // is skipped, but the unique id and the login event below still run.
            String loginType = PnJwtUtil.parseJwt().getProvider();
            try {
                if (!TextUtils.isEmpty(loginType)) {
                    GameReportHelper.onEventRegister(loginType, true);
                    PnLog.d(TAG, "toutiao didSignIn onEventRegister");
                } else {
                    PnLog.d(TAG, "longinType is empty! toutiao not didSignIn onEventRegister");
                }

                String sUserUniqueID = PnJwtUtil.parseJwt().getIdentifier();
                if (!TextUtils.isEmpty(sUserUniqueID)) {
                    AppLog.setUserUniqueID(sUserUniqueID);
                } else {
                    PnLog.d(TAG, "Toutiao didSignIn not setUserUniqueID!");
                }

                // 登录成功后调用,在SDK中能拿到ID后调用该方法
                GameReportHelper.onEventLogin("", true);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }


        // Called on every sign-in; no flag guards it in this class.
        FacebookHelper.getInstance().completedRegistration();

        // Firebase统计玩家
        if (mFirebaseAnalytics != null) {
            PnLog.d(TAG, "mFirebaseAnalytics.logEvent(login,null)");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, null);
        }else{
            PnLog.d(TAG, "mFirebaseAnalytics.logEvent(login,null) ,getInstance");
            FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.LOGIN, null);
        }

    }

    /**
     * 等级上报
     * @param level 等级
     */
    public static void setLevel(int level) {
        // Sends the same level to each configured SDK, to FacebookHelper and to Firebase. The
        // AppsFlyer and Firebase calls use the application context, so this needs no Activity.
        PnLog.d(TAG, "setLevel() level:" + level);

        if (hasTapDB) {
            TapDB.setLevel(level);
        }

        if (hasAppflyer) {
            Map<String, Object> eventValue = new HashMap<>();
            // The level goes into the custom "af_level_achieved" event under "af_level", as the
            // comment below requires.
            eventValue.put("af_level", level);
            // 不要使用 AFInAppEventType.LEVEL_ACHIEVED
            AppsFlyerLib.getInstance().logEvent(PnApplication.mPnApplication, "af_level_achieved", eventValue);
        }

        if (hasToutiao) {
            try {
                GameReportHelper.onEventUpdateLevel(level);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        FacebookHelper.getInstance().trackLevel(level);

        // Firebase统计等级
        Bundle params = new Bundle();
        // The int level is widened to long for the Firebase LEVEL param, e.g. 12 becomes 12L.
        params.putLong(FirebaseAnalytics.Param.LEVEL, level);
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, params);
        }else {
            FirebaseAnalytics.getInstance(PnApplication.mPnApplication).logEvent(FirebaseAnalytics.Event.LEVEL_UP, params);
        }
    }


    /**
     * setServer
     * @param server 服务器ID
     */
    public static void setServer(String server) {
        // Only TapDB receives the server id. When TapDB is not configured the call does nothing,
        // not even a log line.
        if (hasTapDB) {
            PnLog.d(TAG, String.format(Locale.CHINA, "TapDB.setServer(%s)", server));
            TapDB.setServer(server);
        }
    }

    /**
     * 账号接口上报
     * Appflyer，TapDB，Firebase
     * @param activity
     * @param server 服务器
     * @param level 等级
     * */
    public static void trackAccount(Activity activity, String server, Integer level) {
        // Sets both server and level on TapDB. The other SDKs get the level report that setLevel
        // sends, and FacebookHelper also gets the server.
        if (hasTapDB) {
            TapDB.setServer(server);
            TapDB.setLevel(level);
        }

        if (hasAppflyer) {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_level", level);
            // 不要使用 AFInAppEventType.LEVEL_ACHIEVED
            AppsFlyerLib.getInstance().logEvent(activity, "af_level_achieved", eventValue);
        }

        if (hasToutiao) {
            try {
                GameReportHelper.onEventUpdateLevel(level);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        FacebookHelper.getInstance().trackAccount(server, level);

        // Firebase统计等级
        Bundle params = new Bundle();
        // level is an Integer and is unboxed here and in the TapDB, AppsFlyer and Toutiao calls,
        // so callers must pass a non-null value.
        params.putLong(FirebaseAnalytics.Param.LEVEL, level);
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, params);
        }else {
            FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.LEVEL_UP, params);
        }
        PnLog.d(TAG, "trackAccount  over");
    }

    /**
     * 送支付完成上报
     * @param productId String 商品
     * @param tapdbDomainPrice float 价格
     * @param transid String 交易号
     * @param currency String 币种
     * @param strProductID  String 商品id
     * */
    public static void paymentSuccess(Activity activity, String productId, float tapdbDomainPrice, String transid, String currency, String strProductID) {
        PnLog.d(TAG, "充值结束,上报数据");
        // Non-positive prices stop all payment reporting. For example 0 or -1.5 logs and returns
        // before any SDK is called. TapDB and Firebase are not called by this method at all.
        if (tapdbDomainPrice <= 0) {
            PnLog.d(TAG, "paymentSuccess(), tapdbDomainprice <= 0 , return!");
            return;
        }

        if (hasAppflyer) {
            PnLog.d(TAG, String.format(Locale.CHINA,"AppsFlyerLib.trackEvent(%s, %s, %s, %s)", productId, String.valueOf(tapdbDomainPrice), transid, currency));
            Map<String, Object> eventValue = new HashMap<>();
            // The float price is stored as is under af_revenue. The content type is always the
            // literal "google".
            eventValue.put("af_revenue", tapdbDomainPrice);                  //float	** 交易金额数目,必须为纯数值型
            eventValue.put("af_content_type", "google");                                       //String	** (如: high_tier)
            eventValue.put("af_content_id", productId);
            eventValue.put("af_currency", currency); //ISO货币代码(美元：USD ,人民币：CNY， 港币：HKD)
            AppsFlyerLib.getInstance().logEvent(activity, "af_purchase", eventValue);
        }

        if (hasToutiao) {
            try {
                PnLog.d(TAG, "paymentSuccess(),onEventPurchase巨量统计支付成功");
                // The price is cast to int, which truncates. For example 6.99f is reported as 6
                // and 0.99f as 0. The quantity is fixed at 1, the currency argument is replaced by
                // "¥", and productId fills two slots while strProductID fills another.
                GameReportHelper.onEventPurchase("", productId, productId, 1, strProductID, "¥", true, (int) tapdbDomainPrice);
            } catch (Throwable e) {
                PnLog.e(TAG, "paymentSuccess(),onEventPurchase巨量统计发生异常：");
                e.printStackTrace();
            }
        }
    }

    /**
     * 事件上报
     * Appflyer，toutiao，Firebase
     * @param activity
     * @param evtName 事件名称
     * @param canReduplicate 是否需要避免重复
     */
    public static void evtTrack(Activity activity, String evtName, boolean canReduplicate) {
        // Flow: the repeat check, then the standard-event remap, which returns early when it
        // handles the name, then the generic fan-out to Facebook, AppsFlyer, Toutiao and Firebase.
        PnLog.d(TAG, "evtTrack(),evtName: " + evtName);

        // dup开头 允许统计多次
        if (evtName.startsWith("dup")) {
            // Names starting with "dup" always skip the repeat check, whatever the caller passed.
            // For example "dup_open_shop" is reported every time.
            canReduplicate = false;
        }

        if (canReduplicate) {
            // When trackedEvent returns true, the event is dropped before any SDK sees it.
            boolean hasSended = PnEventHelper.getInstance().trackedEvent(evtName);
            if (hasSended) {
                PnLog.d(TAG, "避免重复统计，取消统计：" + evtName);
                return;
            }
        }

        // 对应 标准统计
        if (eventTrackTransferred(activity, evtName)) {
            // A handled standard event is not also sent under its raw name to the generic paths
            // below.
            return;
        }
        // Every unmapped event goes to FacebookHelper as an achievement, with no config flag
        // checked here.
        FacebookHelper.getInstance().evtUnlockedAchievement(evtName);

        // Appflyer统计事件
        if (hasAppflyer) {
            HashMap<String, Object> eventValue = new HashMap<>();
            PnLog.d(TAG, "Appflyer evtTrack: " + evtName);
            AppsFlyerLib.getInstance().logEvent(activity, evtName, eventValue);
        }

        // 头条统计事件
        if (hasToutiao) {
            try {
                PnLog.d(TAG,"Toutiao evtTrack" + evtName);
                AppLog.onEventV3(evtName, new JSONObject());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Firebase统计事件
        PnLog.d(TAG,"Firebase evtTrack -start- " + evtName);
        Bundle params = new Bundle();
        // Firebase receives the raw name with an empty Bundle, through an instance from the
        // Activity instead of the cached field.
        FirebaseAnalytics.getInstance(activity).logEvent(evtName, params);
    }
    
    /**
     * 对应事件 标准事件统计
     * @param activity
     * @param evtName
     * @return
     */
    private static boolean eventTrackTransferred(Activity activity, String evtName) {
        // A substring match, checked before the exact-name switch. For example "stdspend_50" and
        // "dupspend_50" both match one of these two branches and never reach the switch. Facebook
        // gets a fixed event name plus the raw name, while the other SDKs get the raw name.
        if (evtName.contains("stdspend")) {
            FacebookHelper.getInstance().evtTrackTransferred("Donate");
            FacebookHelper.getInstance().evtTrackTransferred(evtName);
            evtTrackTransferredAppsFlyer(activity, evtName);
            evtTrackTransferredFirebase(activity, evtName);
            evtTrackTransferredToutiao(evtName);
            return true;
        }else if (evtName.contains("dupspend")) {
            FacebookHelper.getInstance().evtTrackTransferred("FindLocation");
            FacebookHelper.getInstance().evtTrackTransferred(evtName);
            evtTrackTransferredAppsFlyer(activity, evtName);
            evtTrackTransferredFirebase(activity, evtName);
            evtTrackTransferredToutiao(evtName);
           return true;
        }

        // Exact matches only, case sensitive. Each case sends Facebook, AppsFlyer and Firebase
        // their own event names, and Toutiao the original name.
        switch(evtName) {
            case "stdrate":
                FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_rate");
                evtTrackTransferredAppsFlyer(activity,"af_rate");
                evtTrackTransferredFirebase(activity,"post_score");
                // Toutiao receives the raw evtName in every branch of this method, never a mapped
                // name.
                evtTrackTransferredToutiao(evtName);
                return true;
            case "stdexhausted":
                FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_content_view");
                evtTrackTransferredAppsFlyer(activity,"af_content_view");
                evtTrackTransferredFirebase(activity,"select_content");
                evtTrackTransferredToutiao(evtName);
                return true;
            case "stdrechargeprompt":
                FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_search");
                evtTrackTransferredAppsFlyer(activity,"af_search");
                evtTrackTransferredFirebase(activity,"search");
                evtTrackTransferredToutiao(evtName);
                return true;
            case "stdmonthly":
                FacebookHelper.getInstance().evtTrackTransferred("Subscribe");
                evtTrackTransferredAppsFlyer(activity,"af_share");
                evtTrackTransferredFirebase(activity,"share");
                evtTrackTransferredToutiao(evtName);
                return true;
            case "stdstaminapurchase":
                FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_initiated_checkout");
                evtTrackTransferredAppsFlyer(activity,"af_initiated_checkout");
                evtTrackTransferredFirebase(activity,"select_promotion");
                evtTrackTransferredToutiao(evtName);
                return true;
            case "stdtransaction":
                FacebookHelper.getInstance().evtTrackTransferred("AdClick");
                evtTrackTransferredAppsFlyer(activity,"af_ad_click");
                evtTrackTransferredFirebase(activity,"view_item");
                evtTrackTransferredToutiao(evtName);
                return true;
            case "stdrecharge":
                FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_spent_credits");
                evtTrackTransferredAppsFlyer(activity,"af_spent_credits");
                evtTrackTransferredFirebase(activity,"spend_virtual_currency");
                evtTrackTransferredToutiao(evtName);
                return true;

            case "stdhour1":
                FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_add_payment_info");
                evtTrackTransferredAppsFlyer(activity,"af_add_payment_info");
                evtTrackTransferredFirebase(activity,"add_payment_info");
                evtTrackTransferredToutiao(evtName);
                return true;
            case "stdhour3":
                FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_add_to_wishlist");
                evtTrackTransferredAppsFlyer(activity,"af_add_to_wishlist");
                evtTrackTransferredFirebase(activity,"add_to_wishlist");
                evtTrackTransferredToutiao(evtName);
                return true;
            case "stdlevel":
                FacebookHelper.getInstance().evtTrackTransferred("fb_mobile_add_to_cart");
                evtTrackTransferredAppsFlyer(activity,"af_add_to_cart");
                evtTrackTransferredFirebase(activity,"add_to_cart");
                evtTrackTransferredToutiao(evtName);
                return true;
            case "stdlackofdiamonds":
                FacebookHelper.getInstance().evtTrackTransferred("Schedule");
                evtTrackTransferredAppsFlyer(activity,"af_customer_segment");
                evtTrackTransferredFirebase(activity,"view_item_list");
                evtTrackTransferredToutiao(evtName);
                return true;
             default:
                 // Any other name returns false, so evtTrack falls through to the generic fan-out.
                 return false;
        }
    }

    /**
     * Sends the name with an empty parameter map, and only when AppsFlyer was configured.
     */
    private static void evtTrackTransferredAppsFlyer(Activity activity, String evtName) {
        if (hasAppflyer) {
            PnLog.d(TAG, "evtTrack AppsFlyer: " + evtName);
            HashMap<String, Object> eventValue = new HashMap<>();
            AppsFlyerLib.getInstance().logEvent(activity, evtName, eventValue);
        }else {
            PnLog.d(TAG,"evtTrack AppsFlyer: cancel");
        }
    }

    /**
     * Has no flag check, unlike the other two helpers, and logs with null params.
     */
    private static void evtTrackTransferredFirebase(Activity activity, String evtName) {
        PnLog.d(TAG, "evtTrack firebase: " + evtName);
        FirebaseAnalytics.getInstance(activity).logEvent(evtName, null);
    }

    /**
     * Throwable is caught so a failure in AppLog is printed and the remaining reporting continues.
     */
    private static void evtTrackTransferredToutiao(String evtName) {
        if (hasToutiao) {
            try {
                PnLog.d(TAG, "evtTrack Toutiao: " + evtName);
                AppLog.onEventV3(evtName, new JSONObject());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }else {
            PnLog.d(TAG,"evtTrack Toutiao: cancel");
        }
    }

    /**
     * Reads the config directly instead of hasToutiao, so it gives the right answer even before
     * initialThirdParty has run.
     */
    public static boolean hasToutiaoConfig() {
        return !TextUtils.isEmpty(PnConfigParameterUtil.getConfig("toutiao_appid"));
    }
}
