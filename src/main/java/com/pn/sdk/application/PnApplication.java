/*
 * Boots the SDK's process-wide services and tracks the app's activities. The host must call
 * initPnProvider with its Application first, because every later step reads mPnApplication. That
 * call loads the asset config, starts AppsFlyer attribution and Alibaba Cloud push, records the
 * launcher activity's class name, and registers lifecycle callbacks. The callbacks count started
 * activities to tell foreground from background, and a self-reposting two-minute Handler task runs
 * only while foregrounded. checkAntiAddiction pauses that task and checkRestartAntiAddiction
 * resumes it, through a shared counter and a list of payloads.
 */
package com.pn.sdk.application;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushInitConfig;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.bytedance.applog.AppLog;
import com.pn.sdk.PnSDK;
import com.pn.sdk.R;
import com.pn.sdk.activitys.PnMainActivity;
import com.pn.sdk.api.Api;
import com.pn.sdk.billing.BillingManager;
import com.pn.sdk.fragment.BaseFragment;
import com.pn.sdk.thirdHelper.DataHelper;
import com.pn.sdk.thirdHelper.FacebookHelper;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnSP;
import com.pn.sdk.utils.PnUtils;
import com.pn.sdk.wrappWebview.JsApi;
import com.pn.sdk.wrappWebview.JsUtils;
import com.pn.sdk.wrappWebview.PnWebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application subclass whose SDK work happens only in the static members; the instance onCreate
 * adds nothing to the default startup.
 */
public class PnApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Log tag shared by every PnLog call in this class, including the anonymous callbacks and the
     * timer task.
     */
    private static final String TAG = "PnSDK PnApplication";

    /**
     * Set by initPnProvider and read afterwards by the push setup, the AppsFlyer start and the
     * WebViews built on each timer tick; it stays null until that call.
     */
    public static Application mPnApplication;

    /**
     * Kept only so old callers still compile; it logs and does nothing, and initPnProvider is the
     * entry point that performs setup.
     */
    @Deprecated
    public static void onCreate(Application application) {
        PnLog.d(TAG, "api onCreate，Deprecated");
    }

    /**
     * The context must be an Application instance, or the cast below throws ClassCastException
     * before any setup runs.
     */
    public static void initPnProvider(Context context) {
        PnLog.d(TAG, "initPnProvider()");
        // Assigned first because initAppFlyer and initCloudChannel both dereference
        // mPnApplication.
        mPnApplication = (Application) context;

        initAppFlyer();

        // The raw asset text goes to the in-memory tempCache under "config" and to PnSP under
        // "localConfigJson", and it is also parsed into configJSONObject.
        String configJson = PnUtils.getAssetsJson("pnsdk/config.json");
        PnLog.v(TAG, "configJson: " + configJson);
        tempCache.put("config", configJson);
        PnSP.put("localConfigJson", configJson);

        // If the JSON is malformed the exception is only printed, so configJSONObject keeps its
        // earlier value, which is null on a first run, and callers must allow for that.
        try {
            configJSONObject = new JSONObject(configJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 注册Activity生命周期监听
        mPnApplication.registerActivityLifecycleCallbacks(getLifecycleCallbacks());

        // oaid
        try {
            PnLog.d(TAG, "初始化oaid");
            // An UnsatisfiedLinkError from a missing native library is an Error, so the last catch
            // clause absorbs it and init carries on.
            System.loadLibrary("secsdk");
        } catch (NoClassDefFoundError e) {
            PnLog.e(TAG, "System.loadLibrary libmsaoaidsec.so not found!");
            e.printStackTrace();
        } catch (Exception e) {
            PnLog.e(TAG, "System.loadLibrary libmsaoaidsec.so fail!");
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }


        // ali push
        initCloudChannel(mPnApplication);

        // Get main activity class name
        try {
            PnLog.v(TAG, "获取主页面className");
            // getLaunchIntentForPackage returns null when the package has no launcher activity;
            // the resulting NullPointerException is caught, and "mainClassName" is then not
            // stored, so the lifecycle checks compare against the default empty string.
            String mainClassName = mPnApplication.getPackageManager().getLaunchIntentForPackage(mPnApplication.getPackageName()).getComponent().getClassName();
            if (!TextUtils.isEmpty(mainClassName)) {
                PnLog.d(TAG, "mainClassName: " + mainClassName);
                PnSP.put("mainClassName", mainClassName);
            }
        } catch (Exception e) {
            PnLog.e(TAG, "获取主页面className发生异常");
            e.printStackTrace();
        }

        // Runs last, after the config, push and lifecycle setup above.
        Api.getInstance().requestMutilingualText();
    }

    /**
     * AppsFlyer dev key read from config; it stays null or empty when none is configured, and then
     * attribution is never started.
     */
    private static String AF_DEV_KEY;

    /**
     * Starts attribution only when a key exists; the listener only logs conversion and deep-link
     * data and never stores it.
     */
    private static void initAppFlyer() {
        AF_DEV_KEY = PnConfigParameterUtil.getConfig("appflyer");
        PnLog.d(TAG, "AF_DEV_KEY: " + AF_DEV_KEY);
        if (TextUtils.isEmpty(AF_DEV_KEY)) {
            PnLog.e(TAG, "appflyer key is empty , initAppFlyer return! ");
            return;
        }
        // 设置获取AppFlyer属性/deeplink监听器
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    PnLog.d(TAG, "AppFlyer,attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                PnLog.e(TAG, "AppFlyer,error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    PnLog.d(TAG, "AppFlyer,attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                PnLog.e(TAG, "AppFlyer,error onAttributionFailure : " + errorMessage);
            }
        };
        // init must precede start; the debug log is switched on only when
        // PnUtils.isPrivateTrackLog is true.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, mPnApplication.getApplicationContext());
        AppsFlyerLib.getInstance().start(mPnApplication);
        if (PnUtils.isPrivateTrackLog()) {
            PnLog.d(TAG, "AppsFlyerLib setDebugLog true");
            AppsFlyerLib.getInstance().setDebugLog(true);
        }

        // The guid is sent with its dashes removed under "ta_distinct_id", so "12ab-34cd" becomes
        // "12ab34cd"; an empty guid sends no extra data.
        String guid = PnUtils.getGuid();
        if (!TextUtils.isEmpty(guid)) {
            PnLog.d(TAG, "Origin guid: " + guid);
            guid = guid.replaceAll("-", "");
            PnLog.d(TAG, "After parsing guid: " + guid);

            Map data = new HashMap();
            data.put("ta_distinct_id", guid);
            AppsFlyerLib.getInstance().setAdditionalData(data);
        }
    }

    /**
     * Registers with Alibaba Cloud push only when both the id and the secret are configured; a
     * Throwable from any step, such as the push classes being absent at runtime, is logged instead
     * of failing SDK init.
     */
    private static void initCloudChannel(Context applicationContext) {
        PnLog.v(TAG, "ali cloud push, initCloudChannel");
        try {
            // 通过阿里云控制台创建App获得appKey和appSecret即可。
            String AlipushId = PnConfigParameterUtil.getConfig("alipush_id");
            // The secret is never logged in clear; the log shows "***" when it is present and an
            // empty string when it is not.
            String AlipushSecret = PnConfigParameterUtil.getConfig("alipush_secret");
            PnLog.d(TAG, "AlipushId: " + AlipushId + ", AlipushSecret: " + (TextUtils.isEmpty(AlipushSecret) ? "" : "***"));

            if (TextUtils.isEmpty(AlipushId) || TextUtils.isEmpty(AlipushSecret)) {
                PnLog.w(TAG, "Alipush没有配置，return！");
                return;
            }

            // The channel is created before push init so that incoming notifications have a
            // channel to post to on Android O and later.
            createNotificationChannel(applicationContext);

            PushInitConfig pushInitConfig = new PushInitConfig.Builder().application(mPnApplication).appKey(AlipushId).appSecret(AlipushSecret).build();
            PushServiceFactory.init(pushInitConfig);
            final CloudPushService pushService = PushServiceFactory.getCloudPushService();
            // Registration completes asynchronously; only on success is the push device id saved
            // under "oneToken", and a failure is just logged.
            pushService.register(applicationContext, new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    PnLog.d(TAG, "Init AliCloudchannel success");
                    PnSP.put("oneToken", pushService.getDeviceId());
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    PnLog.e(TAG, "Init AliCloudchannel failed! errorcode:" + errorCode + ", errorMessage:" + errorMessage);
                }
            });

            // -1 marks "no icon configured"; the small icon is borrowed from the Firebase
            // default-notification-icon meta-data entry in the manifest, if present.
            int notificationIcon = -1;
            try {
                ApplicationInfo appInfo = mPnApplication.getPackageManager().getApplicationInfo(mPnApplication.getPackageName(), PackageManager.GET_META_DATA);
                if (null != appInfo) {
                    if (appInfo.metaData != null) {
                        notificationIcon = appInfo.metaData.getInt("com.google.firebase.messaging.default_notification_icon", -1);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (notificationIcon != -1) {
                pushService.setNotificationSmallIcon(notificationIcon);
            }
        } catch (Throwable throwable) {
            PnLog.e(TAG, "初始化ali失败，检查是否缺少包！");
            throwable.printStackTrace();
        }
    }

    /**
     * No-op below API 26, where channels do not exist; on later versions, calling it again with
     * the same id "ALI" does not change that channel's importance, vibration or light settings.
     */
    private static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PnLog.d(TAG, "createNotificationChannel()");
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

            String channelId = "ALI";
            String channelName = "Notification";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.setDescription("");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // Android reads the pattern as alternating millisecond durations, starting with the
            // delay before the first vibration.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Tracks every activity in sActivity, keeps the started-activity count behind foreground
     * detection, and ties the timer task to foreground time.
     */
    private static Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                PnLog.i(TAG, "监听Activity生命周期>> onActivityCreated: " + activity);
                PnApplication.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                PnLog.i(TAG, "监听Activity生命周期>> onActivityStarted: " + activity);
                // The count rises on each start, so isForground flips only on the first start
                // after the app was in the background, for example when the count goes from 0 to
                // 1.
                actAccount++;
                if (!isForground) {
                    PnLog.i(TAG, "监听Activity生命周期>> App返回前台");
                    isForground = true;

                    // A delayed repurchase is triggered only when the app returns to the
                    // foreground on the launcher activity and a Facebook app id is configured.
                    if (FacebookHelper.hasFacebookAppId()) {
                        String currentClassName = activity.getComponentName().getClassName();
                        String mainClassName = (String) PnSP.get("mainClassName", "");
                        PnLog.d(TAG, "当前类名 = " + currentClassName + " , 默认主页类名 = " + mainClassName);
                        if (TextUtils.equals(currentClassName, mainClassName)) {
                            PnLog.d(TAG, "监听Activity生命周期>> 重新返回游戏执行一次补单操作!");
                            Api.onRePurchasesDelayed(activity);
                        }
                    }

                    // Starts the two-minute timer and fires one alive page right away; this pairs
                    // with the removeCallbacks in onActivityStopped.
                    if (handler != null) handler.postDelayed(runnable, time);
                    onAlive();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                PnLog.i(TAG, "监听Activity生命周期>> onActivityResumed: " + activity);
                String currentClassName = activity.getComponentName().getClassName();
                String startAppClassName = (String) PnSP.get("mainClassName", "");
                PnLog.d(TAG, "监听Activity生命周期>> 当前页面: " + currentClassName + " App启动页面: " + startAppClassName);
                // Only the launcher activity forwards resume and pause to AppLog, and only when
                // the Toutiao config exists; any Throwable from AppLog is printed and swallowed.
                if (TextUtils.equals(currentClassName, startAppClassName)) {
                    PnLog.d(TAG, "监听Activity生命周期>> 主页面resumed!");
                    if (DataHelper.hasToutiaoConfig()) {
                        PnLog.d(TAG, "监听Activity生命周期>> has toudiao,AppLog.onResume()");
                        try {
                            AppLog.onResume(activity);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                PnLog.i(TAG, "监听Activity生命周期>> onActivityPaused: " + activity);
                String currentClassName = activity.getComponentName().getClassName();
                String mainClassName = (String) PnSP.get("mainClassName", "");
                // Mirror of the onActivityResumed check, so the AppLog onResume and onPause calls
                // stay paired for the same activity.
                if (currentClassName.equals(mainClassName)) {
                    if (DataHelper.hasToutiaoConfig()) {
                        PnLog.d(TAG, "监听Activity生命周期>> has toudiao,AppLog.onPause()");
                        try {
                            AppLog.onPause(activity);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                PnLog.i(TAG, "监听Activity生命周期>> onActivityStopped: " + activity);
                // When the count falls to 0 the app is treated as backgrounded; during a switch
                // between two activities the next one's start usually comes before the old one's
                // stop, so the count stays above 0.
                actAccount--;
                if (!isForgroundAppValue()) {
                    isForground = false;
                    PnLog.i(TAG, "监听Activity生命周期>> App退至后台");
                    // Leaving the foreground drops any in-flight purchase order id and stops the
                    // timer until the next foreground transition.
                    BillingManager.mPurchasingOrderId = "";

                    if (handler != null) handler.removeCallbacks(runnable);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                PnLog.i(TAG, "监听Activity生命周期>> onActivitySaveInstanceState: " + activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                PnLog.i(TAG, "监听Activity生命周期>> onActivityDestroyed: " + activity);

                // 主界面destroy后，去掉本地token，退出app
                if (TextUtils.equals(activity.getComponentName().getClassName(), PnMainActivity.class.getName())) {
                    // Only PnMainActivity is checked, and the cast relies on that class-name
                    // match; with the private exit flag set, the user is signed out and the
                    // process exits here, so nothing after this branch runs.
                    boolean isPrivateEXITFlag = ((PnMainActivity) activity).isPrivateExitFlag();
                    if (isPrivateEXITFlag) {
                        PnLog.e(TAG, "监听Activity生命周期>> exitApp! privateEXITFlag:true");
                        PnSDK.signOut(activity);
                        exitApp();
                    } else {
                        PnLog.d(TAG, "监听Activity生命周期>> privateEXITFlag:false");
                    }

                    // Looks at the fragment hosted in R.id.frameLayout; the process is killed only
                    // when that fragment hides its close button and the anti-addiction status is
                    // "restricted".
                    FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
                    if (fragmentManager != null) {
                        BaseFragment baseFragment = (BaseFragment) fragmentManager.findFragmentById(R.id.frameLayout);
                        if (baseFragment != null) {
                            if (baseFragment.isHiddenClose()) {
                                String aaStatus = PnUtils.getAAStatus();
                                // Any other status, including a non-restricted one, lets the
                                // destroy go through normally.
                                if (aaStatus.equals("restricted")) {
                                    // 防沉迷状态下退出app
                                    PnLog.w(TAG, "监听Activity生命周期>> onActivityDestroyed(),防沉迷状态，退出app！");
                                    exitApp();
                                } else {
                                    PnLog.d(TAG, "监听Activity生命周期>> onActivityDestroyed(),不是防沉迷状态");
                                }
                            } else {
                                PnLog.d(TAG, "监听Activity生命周期>> onActivityDestroyed(), baseFragment.isHiddenClose(): " + baseFragment.isHiddenClose());
                            }
                        } else {
                            PnLog.d(TAG, "监听Activity生命周期>> onActivityDestroyed(), baseFragment is null!");
                        }
                    } else {
                        PnLog.d(TAG, "监听Activity生命周期>> fragmentManager is null");
                    }

                }
                // Reached only when exitApp was not called, since exitApp ends the process.
                PnApplication.remove(activity);

            }
        };
    }

    /**
     * Below API 23 permissions are granted at install, so nothing is requested; on newer versions,
     * if either permission is missing both are requested together with request code 0.
     */
    private static void checkPermission(Activity context) {
        PnLog.d(TAG, "checkPermission");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // SDK在23以上才做动态申请
                int permission1 = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
                int permission2 = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission1 != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x00);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Weak references, so that tracking an activity here does not keep it from being garbage
     * collected once destroyed.
     */
    private static ArrayList<WeakReference<Activity>> sActivity = new ArrayList<>();

    /**
     * Number of activities started minus those stopped; it must be changed only from the lifecycle
     * callbacks to stay balanced.
     */
    private static int actAccount = 0;
    /**
     * Written by the lifecycle callbacks and read by restartDelayed so the timer is only re-armed
     * while the app is visible.
     */
    public static boolean isForground = false; //当前应用是否在前台

    /**
     * 判断是否在前台
     *
     * @return true = 在前台
     */
    private static boolean isForgroundAppValue() {
        // Read after the decrement in onActivityStopped, so it becomes false as soon as the last
        // visible activity stops.
        return (actAccount > 0);
    }

    /**
     * Null activities are ignored; nothing stops the same activity from being added twice.
     */
    private static void add(Activity activity) {
        if (activity != null) {
            WeakReference<Activity> temp = new WeakReference<>(activity);
            sActivity.add(temp);
        }
    }

    /**
     * Removes only the first entry whose referent is this same instance; entries whose activity
     * was already collected stay in the list until exitApp clears it.
     */
    private static void remove(Activity activity) {
        int len = sActivity.size();
        for (int i = 0; i < len; i++) {
            WeakReference<Activity> temp = sActivity.get(i);
            Activity t = temp.get();
            if (t == activity) {
                sActivity.remove(temp);
                break;
            }
        }
    }

    /**
     * Finishes every activity still reachable, empties the tracking list and then terminates the
     * process with status 0, so this call never returns to its caller.
     */
    public static void exitApp() {
        PnLog.w(TAG, "exitApp()");
        int len = sActivity.size();
        // References whose activity was already collected return null and are skipped.
        for (int i = 0; i < len; i++) {
            WeakReference<Activity> temp = sActivity.get(i);
            Activity t = temp.get();
            if (t != null) {
                PnLog.w(TAG, "exitApp finish(): " + t.getLocalClassName());
                t.finish();
            }
        }
        if (sActivity != null && sActivity.size() > 0) {
            sActivity.clear();
        }
        System.exit(0);
    }

    /**
     * Public in-memory key-value store; initPnProvider fills "config" here.
     */
    public static Map<String,String> tempCache=new HashMap<>();
    /**
     * The no-argument Handler binds to the Looper of the thread that first initializes this class.
     */
    private static Handler handler = new Handler();
    /**
     * 120 * 1000 = 120000 ms, so the timer task runs every two minutes while it is scheduled.
     */
    private static final int time = 120 * 1000;
    // 每隔time毫秒重复执行的定时任务
    private static final Runnable runnable = new Runnable() {
        // Each run reposts itself at the end, so after a single postDelayed the task repeats until
        // removeCallbacks cancels it.
        @Override
        public void run() {
            PnLog.d(TAG, "执行定时任务");
            // The anti-addiction page loads only when PnUtils.isAntiaddiction is true; the alive
            // page and the repost below happen on every run.
            if(PnUtils.isAntiaddiction()){
                PnLog.d(TAG, "防沉迷检查");
                // A new WebView on the application context is built on each tick while
                // anti-addiction is on; the previous tick's one is destroyed.
                PnWebView mWebView = new PnWebView(mPnApplication) {
                    @Override
                    public void onPageData() {

                    }
                };
                // Only one anti-addiction WebView is kept, so each tick destroys the one it
                // replaces.
                if (antiAddictionWebView != null) antiAddictionWebView.destroy();
                antiAddictionWebView = mWebView;
                // Exposes JsApi to the page under the name "PnSDKNative", so page scripts can call
                // into the native side.
                JsApi jsApi = new JsApi(mWebView,null);
                mWebView.addJavascriptInterface(jsApi,"PnSDKNative");
                mWebView.loadUrl("file:///android_asset/pnsdk/ui/assets/html/pages/antiaddiction.html");
            }
            // 开启保活
            PnApplication.onAlive();
            // Reposted even when the page was skipped, which keeps the two-minute cycle running.
            handler.postDelayed(this, time);
        }
    };

    /**
     * Latest anti-addiction and alive WebViews; the next run destroys and replaces each, so at
     * most one of each stays alive between ticks.
     */
    private static PnWebView antiAddictionWebView;
    private static PnWebView aliveWebView;

    /**
     * Distinct payloads that have paused the timer; a repeated payload is ignored until this list
     * is cleared.
     */
    private static List<String> addictionList = new ArrayList<>();
    /**
     * Open anti-addiction dialogs; the timer stays paused while this is above 0.
     */
    public static int disableFcmDialogNum = 0;

    /**
     * 判断是否防沉迷相关方法
     */
    public static boolean checkAntiAddiction(String dataString) {
        // Returns true only for a non-empty payload containing "disable_fcm_dialog" that has not
        // been seen since the last clear; only in that case is the counter raised and the timer
        // paused.
        PnLog.d(TAG,"**--checkAntiAddiction--**");
        boolean isAntiAddiction = false;
        if (!TextUtils.isEmpty(dataString) && dataString.contains("disable_fcm_dialog")) {
            PnLog.d(TAG,"checkAntiAddiction contains: disable_fcm_dialog");
            // Example: two distinct payloads raise the count to 2, and sending the first one again
            // leaves it at 2 and returns false.
            if (!addictionList.contains(dataString)) {
                addictionList.add(dataString);
                disableFcmDialogNum++;
                PnLog.d(TAG,"checkAntiAddiction , pauseDelayed , disableFcmDialogNum: " + disableFcmDialogNum);
                pauseDelayed();
                isAntiAddiction = true;
            }
        }
        return isAntiAddiction;
    }

    /**
     * Cancels any pending run of the timer task; pausing twice is harmless.
     */
    private static void pauseDelayed() {
        if (handler != null){
            PnLog.d(TAG, "pauseDelayed removeCallbacks");
            handler.removeCallbacks(runnable);}
    }

    /**
     * Reposts only while the app is in the foreground; removing first makes sure that only one run
     * is queued even if the timer already restarted.
     */
    private static void restartDelayed() {
        if (isForground && handler != null) {
            PnLog.d(TAG, "restartDelayed postDelayed");
            handler.removeCallbacks(runnable); // 回到前台时可能已重新开始
            handler.postDelayed(runnable, time);
        }
    }


    /*
    防沉迷关闭时检查重启fcm
     */
    public static void checkRestartAntiAddiction() {
        // Each call undoes one dialog's pause; from a count of 2, the first call leaves 1 and the
        // timer stays paused, and the second reaches 0, clears the payload list and restarts the
        // timer.
        PnLog.d(TAG,"**--checkRestartAntiAddiction--**");
        // At 0 nothing changes, so an extra close call cannot drive the count below zero.
        if (disableFcmDialogNum > 0) {
            disableFcmDialogNum--;
            PnLog.d(TAG,"checkRestartAntiAddiction , closed addiction, disableFcmDialogNum: " + disableFcmDialogNum);
            if (disableFcmDialogNum <= 0) {
                addictionList.clear();
                PnLog.d(TAG,"checkRestartAntiAddiction"+" , restartDelayed!");
                restartDelayed();
            }

        } else {
            PnLog.d(TAG,"checkRestartAntiAddiction donot need checkRestart! disableFcmDialogNum: " + disableFcmDialogNum);
        }
    }

    /**
     * alive.html
     */
    private static void onAlive() {
        // The WebView work is handed to JsUtils.executeMain and not run on the caller's thread;
        // both the timer task and onActivityStarted call this method.
        JsUtils.executeMain(new Runnable() {
            @Override
            public void run() {
                PnLog.d(TAG, "执行alive.html");
                // Built on the application context, so the WebView does not hold a reference to
                // any activity.
                PnWebView mWebView = new PnWebView(mPnApplication) {
                    @Override
                    public void onPageData() {

                    }
                };
                if (aliveWebView != null) aliveWebView.destroy(); // 上一次的 alive.html 已执行
                aliveWebView = mWebView;
                // Registers JsApi under "PnSDKNative", the same interface name the anti-addiction
                // page uses.
                JsApi jsApi = new JsApi(mWebView,null);
                mWebView.addJavascriptInterface(jsApi,"PnSDKNative");
                mWebView.loadUrl("file:///android_asset/pnsdk/ui/assets/html/pages/alive.html");
            }
        });
    }
    /**
     * Parsed form of pnsdk/config.json; null until initPnProvider succeeds in parsing it.
     */
    public static JSONObject configJSONObject;

}
