/*
 * Robolectric tests that run the game's splash and main activities and the SDK entry points, then
 * check which calls reached each analytics platform, the push service and the keep-alive timer.
 * Each test sets config keys through the base class, builds activities and runs the main looper
 * with idle(). It then reads the platform classes' static CALLS lists through reports(), which
 * clears them, so each assertion sees only calls made since the previous read. Timer behaviour is
 * read back by counting log lines of one PnApplication tag, and BillingManager's static order id
 * is set and read directly.
 */
package com.pn.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.AppsFlyerLib;
import com.bytedance.applog.AppLog;
import com.facebook.appevents.AppEventsLogger;
import com.fendetia.survival.MainActivity;
import com.fendetia.survival.SplashActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pn.sdk.activitys.PnMainActivity;
import com.pn.sdk.api.Api;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.billing.BillingManager;
import com.pn.sdk.thirdHelper.DataHelper;
import com.pn.sdk.utils.PnSP;
import com.pn.sdk.utils.PnUtils;
import com.tds.tapdb.sdk.TapDB;

import org.cocos2dx.javascript.SDKWrapper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class AnalyticsLifecycleTest extends SdkTestBase {
    /**
     * Splash activity built by start(); tests that pass it to DataHelper or Api need start() to
     * have run first.
     */
    private Activity game;

    // the game's start: splash -> PnSDK.startWithAppID -> Api.init
    private void start(String... kv) {
        // Keys and values alternate, so an odd-length kv throws ArrayIndexOutOfBoundsException on
        // its last key. Config is written before the splash is built so that startup reads it.
        for (int i = 0; i < kv.length; i += 2) config(kv[i], kv[i + 1]);
        game = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the tasks already due on the paused main looper without moving its clock, so the
        // startup chain posted by the splash finishes before the caller asserts.
        idle(0);
    }

    private void startWithKeys() {
        start("tapdb", "tk", "appflyer", "afk", "toutiao_appid", "tt");
        // Drains the startup reports so the caller's next reports() shows only its own calls.
        reports();
    }

    // what reached each platform since the last call
    private static String reports() {
        String s = "";
        // The two arrays must stay index-aligned with the loop bound 5, and their order fixes the
        // order in the result: TapDB [setLevel:4] plus Facebook [x] gives "tapdb[setLevel:4]
        // fb[x]".
        List<?>[] calls = {TapDB.CALLS, AppsFlyerLib.CALLS, AppLog.CALLS, AppEventsLogger.CALLS, FirebaseAnalytics.CALLS};
        String[] names = {"tapdb", "af", "applog", "fb", "firebase"};
        for (int i = 0; i < 5; i++) {
            if (!calls[i].isEmpty()) s += " " + names[i] + calls[i];
            // Empty lists are cleared too, so each result covers only calls since the previous
            // reports().
            calls[i].clear();
        }
        // trim drops the leading space before the first platform; with no calls the result is "",
        // which the zero-price check relies on.
        return s.trim();
    }

    private static void idle(long seconds) {
        // Advances the looper clock by the given seconds and runs every task that falls due within
        // that span, so a timer posted for 120 s fires only when the total reaches it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static long logs(String msg) {
        // Counts exact message matches under the PnApplication tag; ShadowLog keeps a test's logs,
        // so counts grow over the test.
        return ShadowLog.getLogsForTag("PnSDK PnApplication").stream().filter(l -> l.msg.equals(msg)).count();
    }

    private static long ticks() {
        return logs("执行定时任务");
    }

    // Api.init: TapDB host then init (initialThirdParty); push token kept; no AppLovin with the empty key
    @Test
    public void startInitsTapDbKeepsTokenSkipsAppLovin() {
        // Cleared by hand because reports() does not cover AppLovinSdk.CALLS.
        AppLovinSdk.CALLS.clear();
        start("tapdb", "tk", "tapdb_host", "th");
        // The expected init string includes PnUtils.getSyslang(), so it holds under any system
        // language.
        assertEquals("tapdb[setHost:th, init:tk:com_fendetia_survival_" + PnUtils.getSyslang() + ":null]", reports());
        // The token stored under firebaseToken must equal the one FirebaseMessaging returns.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), PnSP.get("firebaseToken", ""));
        assertTrue(AppLovinSdk.CALLS.isEmpty());
    }

    // didSignIn, run by PnMainActivity on the sign-in broadcast; AppLog is started only without a Facebook app id
    @Test
    public void signInReportsToEveryPlatform() {
        startWithKeys();
        config("channel", "cfg");
        // The page is built before signing in so it is there to receive the sign-in broadcast; the
        // next reports() drains its startup calls.
        var page = Robolectric.buildActivity(PnMainActivity.class).setup().get();
        reports();
        signIn("google");
        // The broadcast is handled on the main looper, so nothing is reported until it runs.
        idle(0);
        // ta_distinct_id is the GUID with hyphens removed, and AppLog's init gets the toutiao key
        // tt with the channel cfg set above.
        assertEquals("tapdb[setUser:id-42, setName:u42] af[logEvent:af_complete_registration:{af_registration_method=},"
                + " setAdditionalData:{ta_account_id=id-42, ta_distinct_id=" + PnUtils.getGuid().replace("-", "")
                + "}, setCustomerUserId:id-42] applog[init:tt:cfg, onResume:" + PnMainActivity.class.getName()
                + ", onEventRegister:google:true, setUserUniqueID:id-42, onEventLogin::true]"
                + " fb[logEvent:fb_mobile_complete_registration] firebase[logEvent:login:null]", reports());
        config("facebook_appid", "fb");
        // Called directly now that facebook_appid is set; only the absence of an AppLog init is
        // checked, other AppLog calls may appear.
        DataHelper.didSignIn(page);
        assertFalse(AppLog.CALLS.toString().contains("init"));
    }

    // setLevel, setServer (TapDB only) and trackAccount
    @Test
    public void levelServerAccountReports() {
        startWithKeys();
        // Shared expectation: setLevel and trackAccount report the level alike to the four
        // non-TapDB platforms, while setServer goes to TapDB alone.
        String level4 = " af[logEvent:af_level_achieved:{af_level=4}] applog[onEventUpdateLevel:4]"
                + " fb[logEvent:fb_mobile_level_achieved] firebase[logEvent:level_up:{level=4}]";
        DataHelper.setLevel(4);
        assertEquals("tapdb[setLevel:4]" + level4, reports());
        DataHelper.setServer("s");
        assertEquals("tapdb[setServer:s]", reports());
        // TapDB gets setServer before setLevel, then the same level reports follow.
        DataHelper.trackAccount(game, "s", 4);
        assertEquals("tapdb[setServer:s, setLevel:4]" + level4, reports());
    }

    // paymentSuccess: AppsFlyer and AppLog (price cut to int); a price <= 0 reports nothing
    @Test
    public void paymentSuccessReports() {
        startWithKeys();
        // AppLog gets ¥ as its currency whatever currency is passed, while AppsFlyer keeps USD and
        // the revenue 6.99.
        DataHelper.paymentSuccess(game, "gem", 6.99f, "t1", "USD", "gem_id");
        assertEquals("af[logEvent:af_purchase:{af_content_id=gem, af_content_type=google, af_currency=USD,"
                + " af_revenue=6.99}] applog[onEventPurchase::gem:gem:1:gem_id:¥:true:6]", reports());
        DataHelper.paymentSuccess(game, "gem", 0f, "t2", "USD", "gem_id");
        assertEquals("", reports());
    }

    // evtTrack: std names map to each platform's event, others go unchanged; a tracked name is dropped unless "dup..."
    // or canReduplicate is false; spend names go under their own name plus Facebook's fixed one
    @Test
    public void evtTrackReports() {
        startWithKeys();
        // stdrate is mapped per platform (af_rate, fb_mobile_rate, post_score); boss keeps its
        // name everywhere but Facebook, which logs fb_mobile_achievement_unlocked.
        DataHelper.evtTrack(game, "stdrate", true);
        DataHelper.evtTrack(game, "boss", true);
        assertEquals("af[logEvent:af_rate:{}, logEvent:boss:{}] applog[onEventV3:stdrate:{}, onEventV3:boss:{}]"
                + " fb[logEvent:fb_mobile_rate, logEvent:fb_mobile_achievement_unlocked]"
                + " firebase[logEvent:post_score:null, logEvent:boss:{}]", reports());
        // stdrate and boss were already tracked, so with canReduplicate true they are dropped;
        // dupbox passes both times because of its prefix.
        for (String name : new String[]{"stdrate", "boss", "dupbox", "dupbox"}) DataHelper.evtTrack(game, name, true);
        // With canReduplicate false the repeated boss goes through, ending the AppsFlyer list
        // checked next.
        DataHelper.evtTrack(game, "boss", false);
        // Only AppsFlyer's list is checked here; the following reports() drains the rest.
        assertEquals("[logEvent:dupbox:{}, logEvent:dupbox:{}, logEvent:boss:{}]", AppsFlyerLib.CALLS.toString());
        reports();
        // For spend names Facebook logs a fixed event first (Donate for a_stdspend, FindLocation
        // for dupspend), then the name itself; Firebase gets null params.
        DataHelper.evtTrack(game, "a_stdspend", true);
        DataHelper.evtTrack(game, "dupspend", true);
        assertEquals("af[logEvent:a_stdspend:{}, logEvent:dupspend:{}] applog[onEventV3:a_stdspend:{},"
                + " onEventV3:dupspend:{}] fb[logEvent:Donate, logEvent:a_stdspend, logEvent:FindLocation,"
                + " logEvent:dupspend] firebase[logEvent:a_stdspend:null, logEvent:dupspend:null]", reports());
    }

    // With no keys set only Facebook and Firebase get reports
    @Test
    public void noKeysReportOnlyToFacebookAndFirebase() {
        // No pairs: the splash starts with no platform keys set.
        start();
        reports();
        // didSignIn is called directly with the splash activity, not through the sign-in
        // broadcast.
        DataHelper.didSignIn(game);
        DataHelper.evtTrack(game, "boss", false);
        assertEquals("fb[logEvent:fb_mobile_complete_registration, logEvent:fb_mobile_achievement_unlocked]"
                + " firebase[logEvent:login:null, logEvent:boss:{}]", reports());
    }

    /** The app, but config.json can't be read: initPnProvider then keeps the test's config. */
    private static class NoAssetsApp extends Application {
        /**
         * attachBaseContext gives the wrapper the real application's services, so only asset
         * access differs.
         */
        NoAssetsApp(Context base) { attachBaseContext(base); }

        @Override
        public AssetManager getAssets() { throw new IllegalStateException(); }
    }

    // initPnProvider with keys: AppsFlyer init, start, ta_distinct_id; Ali push channel, registration, oneToken
    @Test
    public void initPnProviderStartsAppsFlyerAndAliPush() {
        // The notification manager comes from the same application that NoAssetsApp wraps, so the
        // ALI channel created through the wrapper is visible here.
        var app = RuntimeEnvironment.getApplication();
        var nm = app.getSystemService(NotificationManager.class);
        CloudPushService.CALLS.clear();
        config("appflyer", "afk");
        config("alipush_id", "ak");
        config("alipush_secret", "as");
        PnApplication.initPnProvider(new NoAssetsApp(app));
        // Only the first two AppsFlyer calls are checked for order; ta_distinct_id may come
        // anywhere in the list.
        assertEquals("[init:afk, start]", AppsFlyerLib.CALLS.subList(0, 2).toString());
        assertTrue(AppsFlyerLib.CALLS.contains("setAdditionalData:{ta_distinct_id=" + PnUtils.getGuid().replace("-", "")
                + "}"));
        // Registration must use the oneToken kept in PnSP, read only after initPnProvider has run.
        assertEquals("[init:ak, register:" + PnSP.get("oneToken", "") + "]", CloudPushService.CALLS.toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel("ALI").getImportance());
    }

    // facebookFeedWithImage tells the listener the shared post's id; without a Facebook app id, false and why
    @Test
    public void facebookFeedTellsListener() {
        start();
        List<String> results = new ArrayList<>();
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // Both results are asserted without running the looper, so the listener must be called
        // before facebookFeedWithImage returns.
        Api.getInstance().facebookFeedWithImage(game, bitmap, (ok, msg) -> results.add(ok + ":" + msg));
        config("facebook_appid", "fb");
        Api.getInstance().facebookFeedWithImage(game, bitmap, (ok, msg) -> results.add(ok + ":" + msg));
        assertEquals("false:facebook_appid not config", results.get(0));
        // The message after "true:" must be non-empty; the whole result is the failure message.
        assertTrue(results.get(1), results.get(1).matches("true:.+"));
    }

    // PnSDKAdRewardsNotification -> MyBroadcastReceiver: cancel -> false, reward -> true, start/complete only logged
    @Test
    public void adRewardsReachGame() {
        var main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String status : new String[]{"start", "cancel", "complete", "reward"}) {
            // setPackage makes each broadcast explicit to this app, where MainActivity's receiver
            // gets them in send order.
            main.sendBroadcast(new Intent("PnSDKAdRewardsNotification").setPackage(main.getPackageName())
                    .putExtra("status", status));
        }
        idle(0);
        // Only cancel and reward add a result, in send order; start and complete add none.
        assertEquals("[false, true]", SDKWrapper.getInstance().rewardResults.toString());
    }

    // Lifecycle: foreground loads alive.html, posts the 2-minute timer; each tick loads alive.html (antiaddiction.html
    // when on) and reposts; background (last stop) cancels it and clears the order id
    @Test
    public void lifecycleRunsKeepAliveTimer() {
        // Signed in first so that each tick runs the anti-addiction check.
        signIn("google");
        var a = Robolectric.buildActivity(MainActivity.class).setup();
        var b = Robolectric.buildActivity(MainActivity.class).setup();
        // Two activities start but alive.html loads once: only the first entry to the foreground
        // posts the timer.
        assertEquals(1, logs("执行alive.html"));
        // At 119 s no tick has run; by 240 s two have, so the period is 120 s and each tick
        // reposts the next.
        idle(119);
        assertEquals(0, ticks());
        idle(121);
        assertEquals(2, ticks());
        assertEquals(2, logs("防沉迷检查"));
        // One load at foreground plus one per tick: 1 + 2 = 3.
        assertEquals(3, logs("执行alive.html"));
        BillingManager.mPurchasingOrderId = "o1";
        // One of two activities stopped: the app is still in the foreground, so the order id is
        // kept.
        a.pause().stop();
        assertEquals("o1", BillingManager.mPurchasingOrderId);
        b.pause().stop();
        assertFalse(PnApplication.isForground);
        assertEquals("", BillingManager.mPurchasingOrderId);
        // 240 s more add no tick, so the chain was cancelled, not just left unposted.
        idle(240);
        assertEquals(2, ticks());
    }

    // checkAntiAddiction pauses the timer for each new disable_fcm_dialog; it restarts when the last one closes
    @Test
    public void antiAddictionDialogsPauseTimer() {
        // The activity puts the app in the foreground, so a timer is running for the dialogs to
        // pause.
        var game = Robolectric.buildActivity(MainActivity.class).setup();
        // Only the disable_fcm_dialog type counts; other types return false and leave the timer
        // alone.
        assertFalse(PnApplication.checkAntiAddiction("{\"type\":\"other\"}"));
        assertTrue(PnApplication.checkAntiAddiction("{\"type\":\"disable_fcm_dialog\",\"id\":1}"));
        assertTrue(PnApplication.checkAntiAddiction("{\"type\":\"disable_fcm_dialog\",\"id\":2}"));
        assertFalse(PnApplication.checkAntiAddiction("{\"type\":\"disable_fcm_dialog\",\"id\":2}")); // counted once
        // Two dialogs are open, so one close leaves one and the timer stays paused; no tick runs
        // in the 240 s.
        idle(120);
        PnApplication.checkRestartAntiAddiction();
        idle(120);
        assertEquals(0, ticks());
        game.pause().stop().start().resume(); // back to foreground posts the timer: closing keeps one chain
        // The first call closes the last dialog and restarts the timer; the second finds none open
        // and must not add a chain.
        PnApplication.checkRestartAntiAddiction();
        PnApplication.checkRestartAntiAddiction();
        idle(240);
        // Two ticks in 240 s show exactly one running chain.
        assertEquals(2, ticks());
        assertEquals(0, logs("防沉迷检查")); // not signed in: anti-addiction off
    }
}
