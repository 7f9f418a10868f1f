/*
 * Robolectric tests of sign-in and sign-out. They cover the login page's JsApi bridge handing a
 * jwt to the game, Api.signIn for each third-party type with and without config, and the sms and
 * email login pages. They also check that PnSDK.signOut reaches each provider's logout. accounts()
 * gives every provider class the same account, and a null account makes each answer with failure.
 * login() drives one sign-in to its answer, and reached() reads from log lines which logouts ran.
 */
package com.pn.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import com.facebook.login.LoginManager;
import com.fendetia.survival.MainActivity;
import com.fendetia.survival.SplashActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.system.BuildEx;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.netease.nis.quicklogin.QuickLogin;
import com.pn.sdk.activitys.PnMainActivity;
import com.pn.sdk.api.Api;
import com.pn.sdk.fragment.BaseFragment;
import com.pn.sdk.netease.NeteaseQuicklogin;
import com.pn.sdk.thirdHelper.ILoginListener;
import com.pn.sdk.utils.PnSP;
import com.pn.sdk.wechat.WechatHelper;
import com.pn.sdk.wrappWebview.JsApi;
import com.taptap.sdk.TapLoginHelper;
import com.tds.tapdb.sdk.TapDB;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import org.cocos2dx.javascript.SDKWrapper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountTest extends SdkTestBase {

    /**
     * The sign-in types expected to answer through the listener when configured: "true:acc1" with
     * an account, "false:" without.
     */
    private static final String[] PROVIDERS = {"facebook", "google", "huawei", "wechat", "atauth", "ntauth", "taptap", "qq"};
    /**
     * Filled by listener, one entry per answer; login() clears it first so each call sees only its
     * own answers.
     */
    private final List<String> results = new ArrayList<>();
    /** Records "success:account", the account read back from the stand-in's token (Base64 "account:time"). */
    private final ILoginListener listener = (success, token, userId, userName, extra) ->
            results.add(success + ":" + new String(Base64.decode(token, Base64.DEFAULT)).split(":")[0]);

    /**
     * Runs before and after each test so an account, a registered WeChat API or a TapTap client id
     * set by one test cannot carry into the next.
     */
    @Before
    @After
    public void resetStandIns() {
        accounts(null);
        ReflectionHelpers.setStaticField(WechatHelper.class, "mWxApi", null);
        ReflectionHelpers.setStaticField(TapLoginHelper.class, "clientId", null);
    }

    private static void accounts(String a) {
        // The same account goes to every provider; null makes each report failure, as
        // providersAnswerAccountOrCancel expects "false:" from all of them.
        LoginManager.setAccount(a);
        GoogleSignIn.setAccount(a);
        AccountAuthService.setAccount(a);
        IWXAPI.setAccount(a);
        PhoneNumberAuthHelper.setPhoneNumber(a);
        QuickLogin.setAccount(a);
        TapLoginHelper.setAccount(a);
        Tencent.setAccount(a);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** PnSDK.signIn from the game opens the login page. */
    private static ActivityController<PnMainActivity> openLoginPage(Activity game) {
        PnSDK.signIn(game);
        // signIn starts PnMainActivity from the game, and building it from that intent opens the
        // login page.
        return Robolectric.buildActivity(PnMainActivity.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    private static ActivityController<PnMainActivity> openLoginPage() {
        return openLoginPage(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /** Api.signIn; a provider screen started for result answers with the intent it was started with. */
    private String login(Activity pn, String type) {
        results.clear();
        // A screen started for result is answered with RESULT_OK and its own start intent as data.
        // With no account the token is empty, decodes to "", and the entry reads "false:". A type
        // that never calls the listener leaves the returned string empty.
        Api.getInstance().signIn(pn, type, "", listener);
        ShadowActivity.IntentForResult screen = shadowOf(pn).getNextStartedActivityForResult();
        if (screen != null) {
            shadowOf(pn).receiveResult(screen.intent, Activity.RESULT_OK, screen.intent);
        }
        // Idling lets answers posted to the main thread reach the listener before results is
        // joined.
        idle();
        return String.join(",", results);
    }

    private static String page(PnMainActivity pn) {
        List<Fragment> pages = pn.getSupportFragmentManager().getFragments();
        // Gives the page count, then the last page's url after its final '/', so
        // ".../pages/emaillogin.html?extra=" with one page reads "1:emaillogin.html?extra=".
        return pages.size() + ":" + ((BaseFragment) pages.get(pages.size() - 1)).getPnWebview().getUrl().replaceAll(".*/", "");
    }

    // Sign-in completes: login page bridge stores jwt/type, game gets sendToken, open page reports and asks notifications once
    @Test
    public void loginPageSignInReachesGame() {
        PnMainActivity pn = openLoginPage(Robolectric.buildActivity(MainActivity.class).setup().get()).get();
        // The JsApi that the first page's WebView registered as "PnSDKNative"; calling it directly
        // plays the part of the page's script.
        JsApi bridge = (JsApi) shadowOf(((BaseFragment) pn.getSupportFragmentManager().getFragments().get(0)).getPnWebview())
                .getJavascriptInterface("PnSDKNative");
        // jwt() from SdkTestBase wraps these claims, and each one is expected back by name from
        // getAccountInfo.
        String jwt = jwt("{\"uid\":\"u7\",\"age\":17,\"idmd5\":\"m7\",\"aa-status\":\"restricted\"}");

        bridge.onSignIn(jwt, "google");
        idle();
        // Removing the only page leaves none, so JsApi also finishes the activity.
        assertTrue(pn.getSupportFragmentManager().getFragments().isEmpty()); // login page closed: back in the game
        assertTrue(pn.isFinishing());
        assertEquals("google", PnSP.get("loginType", ""));
        assertTrue(Api.isSigned()); // PnTemp privateSigned "true"
        Map<String, Object> info = PnSDK.getAccountInfo();
        assertEquals("u7|" + jwt + "|17|m7|restricted", info.get("uid") + "|" + info.get("jwt") + "|" + info.get("age")
                + "|" + info.get("idmd5") + "|" + info.get("aa-status"));
        assertEquals(jwt + "|u7", SDKWrapper.getInstance().jwt + "|" + SDKWrapper.getInstance().uid);
        assertTrue(FirebaseAnalytics.CALLS.contains("logEvent:login:null"));
        ShadowActivity.PermissionsRequest asked = shadowOf(pn).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        // The flag request_notification_over records that the prompt was made, so a later sign-in
        // does not ask again.
        assertEquals(true, PnSP.get("request_notification_over", false));

        // a jwt that does not parse: empty claims, no crash; the permission is not asked again
        bridge.onSignIn("not-a-jwt", "google");
        idle();
        // An unparsable jwt is still handed to the game, but its uid comes back empty and age
        // falls back to 0.
        assertEquals("not-a-jwt|", SDKWrapper.getInstance().jwt + "|" + SDKWrapper.getInstance().uid);
        assertEquals(0, PnSDK.getAccountInfo().get("age"));
        // assertSame shows that no new permission request was made.
        assertSame(asked, shadowOf(pn).getLastRequestedPermission());
        // Three dot-separated parts whose middle is not Base64 also yield an empty uid.
        bridge.onSignIn("h.!!not base64!!.s", "google");
        assertEquals("", PnSDK.getAccountInfo().get("uid"));
    }

    // Api.signIn for each configured provider: account given -> (true, its token), none -> (false); atauth failure message
    @Test
    public void providersAnswerAccountOrCancel() {
        // Every provider gets a config value, so none is refused for lack of one.
        for (String key : new String[]{"facebook_appid", "google_client_id", "wechat_appid", "qq_appid",
                "taptap_client_id", "ntauth_business_id", "atauth_key"}) {
            config(key, "id-" + key);
        }
        // wechat must be listed in provider for WeChat to register.
        config("provider", "guest,wechat");
        // Huawei sign-in is offered only when the OS brand reads as HarmonyOS.
        BuildEx.setOsBrand("harmony");
        PnMainActivity pn = openLoginPage().get();

        accounts("acc1");
        for (String type : PROVIDERS) {
            assertEquals(type, "true:acc1", login(pn, type));
        }
        // started from the game's activity, the answer comes back through PnSDK.onActivityResult
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("true:acc1", login(game, "google"));
        assertEquals("true:acc1", login(game, "huawei"));
        accounts(null);
        for (String type : PROVIDERS) {
            assertEquals(type, "false:", login(pn, type));
        }
        assertTrue(ShadowToast.showedToast("用户取消登录"));
    }

    // Without its config (or off HarmonyOS) a provider does not sign in; empty or unknown types never answer
    @Test
    public void unconfiguredProvidersAndUnknownTypesDoNotSignIn() {
        config("wechat_appid", "wx-id"); // provider list lacks wechat: not registered
        PnMainActivity pn = openLoginPage().get();
        accounts("acc1");
        // These four answer "false:" without their config; with wechat missing from provider,
        // WechatHelper was never registered and fails at once.
        for (String type : new String[]{"facebook", "google", "wechat", "taptap"}) {
            assertEquals(type, "false:", login(pn, type));
        }
        for (String type : new String[]{"huawei", "atauth", "ntauth", "qq", "", "line"}) {
            // An empty string means the listener was never called, unlike "false:".
            assertEquals(type, "", login(pn, type));
            assertNull(type, shadowOf(pn).getNextStartedActivity());
        }
    }

    // sms/email open PnMainActivity's login pages: a plain request replaces the open page, bind opens over it
    @Test
    public void smsAndEmailOpenLoginPages() {
        ActivityController<PnMainActivity> controller = openLoginPage();
        PnMainActivity pn = controller.get();
        assertEquals("1:login.html", page(pn));

        Api.getInstance().signIn(pn, "email", "", listener);
        Intent email = shadowOf(pn).getNextStartedActivity();
        // Email with an empty extra carries FLAG_ACTIVITY_SINGLE_TOP, so the open PnMainActivity
        // takes it as a new intent.
        assertTrue((email.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        controller.pause().newIntent(email).resume(); // singleTop on top: paused, new intent, resumed
        // The new intent replaces the open page in place, so one page remains.
        assertEquals("1:emaillogin.html?extra=", page(pn));

        Api.getInstance().signIn(pn, "sms", "bind", listener);
        Intent sms = shadowOf(pn).getNextStartedActivity();
        // The "bind" request has no singleTop flag, so it opens a separate PnMainActivity whose
        // page url carries extra=bind.
        assertEquals(0, sms.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ActivityController<PnMainActivity> bind = Robolectric.buildActivity(PnMainActivity.class, sms).setup();
        // A pause and resume must not load the page again; one page remains.
        bind.pause().resume(); // back from reading the code: the page is shown once, not again
        assertEquals("1:smslogin.html?extra=bind", page(bind.get()));
        // Opening sms or email pages makes no call to the listener.
        assertTrue(results.isEmpty());
    }

    // Api.signOut reaches the stored provider's logout (a stand-in log line), removes loginType, clears TapDB's user
    @Test
    public void signOutReachesProviderLogout() {
        // Each row holds the login type, the log tag its logout writes under and the message
        // prefix; wechat's "-" matches no tag, so its expected result is "".
        String[][] logouts = {{"google", "GoogleSignInClient", "signOut"}, {"huawei", "AccountAuthService", "signOut"},
                {"facebook", "LoginManager", "logOut"}, {"taptap", "TapLoginHelper", "logout"},
                {"qq", "Tencent", "logout"}, {"ntauth", "QuickLogin", "prefetchMobileNumber"}, {"wechat", "-", "-"}};
        config("tapdb", "tapdb-key");
        config("qq_appid", "qq-id");
        config("ntauth_business_id", "nt-id");
        BuildEx.setOsBrand("harmony");
        PnMainActivity pn = openLoginPage().get();
        NeteaseQuicklogin.getInstance(pn); // the one-click login has prefetched the number already

        for (String[] row : logouts) {
            signIn(row[0]);
            // Logs and TapDB calls are cleared after sign-in, so only traces from this sign-out
            // are counted.
            ShadowLog.clear();
            TapDB.CALLS.clear();
            PnSDK.signOut(pn);
            idle();
            // Only the row's own type may appear, so a sign-out that reached another provider's
            // logout would fail here.
            assertEquals(row[0], row[0].equals("wechat") ? "" : row[0], reached(logouts));
            assertEquals("", PnSP.get("loginType", ""));
            assertFalse(Api.isSigned());
            assertTrue(TapDB.CALLS.contains("clearUser"));
        }

        // off HarmonyOS no Huawei logout; without tapdb no clearUser
        config("tapdb", "");
        // Off HarmonyOS and with tapdb emptied, signing out a huawei user reaches no logout and
        // makes no clearUser call.
        BuildEx.setOsBrand(null);
        signIn("huawei");
        ShadowLog.clear();
        TapDB.CALLS.clear();
        PnSDK.signOut(pn);
        assertEquals("", reached(logouts));
        assertFalse(TapDB.CALLS.contains("clearUser"));
    }

    private static String reached(String[][] logouts) {
        // For each row, every log line under its tag that starts with its prefix appends the type,
        // so a google logout logged twice gives "googlegoogle".
        StringBuilder types = new StringBuilder();
        for (String[] row : logouts) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(row[1])) {
                if (item.msg.startsWith(row[2])) {
                    types.append(row[0]);
                }
            }
        }
        return types.toString();
    }
}
