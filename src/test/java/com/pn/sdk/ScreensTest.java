/*
 * Robolectric tests of the SDK's web-page activity and its permission flow. Api calls from the
 * game activity start PnMainActivity with an intent; open() builds that activity from the recorded
 * intent, and top() reads the BaseFragment in frameLayout to check the loaded URL and the close
 * and back buttons. Deep links are built by link(), and permission results are fed by calling
 * onRequestPermissionsResult directly, with the shared listener appending to results.
 * HistoryWebView is installed as the WebView shadow for the whole class, so back navigation can be
 * checked against the shadow's history.
 */
package com.pn.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.fendetia.survival.MainActivity;
import com.pn.sdk.activitys.PnMainActivity;
import com.pn.sdk.api.Api;
import com.pn.sdk.fragment.BaseFragment;
import com.pn.sdk.fragment.PnWaitFragment;
import com.pn.sdk.permissions.IRequestPermissionsListener;
import com.pn.sdk.utils.PnSP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@Config(shadows = ScreensTest.HistoryWebView.class)
public class ScreensTest extends SdkTestBase {
    /**
     * Asset folder of the SDK pages; eachTypeShowsItsPage accepts a URL with or without this
     * prefix.
     */
    private static final String PAGES = "file:///android_asset/pnsdk/ui/assets/html/pages/";
    private static final String PHONE = "android.permission.READ_PHONE_STATE";
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * Listener outcomes in call order, each followed by a space, e.g. "success failed ".
     */
    private final StringBuilder results = new StringBuilder();
    private final IRequestPermissionsListener listener = new IRequestPermissionsListener() {
        public void onSuccess() {
            results.append("success ");
        }

        public void onFailed() {
            results.append("failed ");
        }
    };

    // Robolectric's WebView lacks canGoBackOrForward: answered from the shadow's history
    @Implements(WebView.class)
    public static class HistoryWebView extends ShadowWebView {
        @Implementation
        protected boolean canGoBackOrForward(int steps) {
            // Current index 2 in a list of 3: steps -2 gives 0, allowed; steps 1 gives 3, out of
            // range.
            int at = copyBackForwardList().getCurrentIndex() + steps;
            return at >= 0 && at < copyBackForwardList().getSize();
        }
    }

    private static Activity game() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static PnMainActivity open(Intent intent) {
        // setup() runs the lifecycle through onResume, so pages chosen in onResume are loaded.
        return Robolectric.buildActivity(PnMainActivity.class, intent).setup().get();
    }

    private static Intent link(String query) {
        // The query is appended as is, so a non-empty one must start with "?".
        return new Intent(Intent.ACTION_VIEW, Uri.parse("pnsdkfendetia://open" + query));
    }

    private static BaseFragment top(PnMainActivity a) {
        // The cast fails if anything but a BaseFragment sits in frameLayout.
        return (BaseFragment) a.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    private ActivityController<PnMainActivity> askPage(Activity game, String... permissions) {
        Api.getInstance().requestPermissions(game, listener, "sdk", true, permissions);
        // The permission page is built from the intent requestPermissions started from the game.
        return Robolectric.buildActivity(PnMainActivity.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    private static void idle() {
        // Runs the tasks already due without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachTypeShowsItsPage() {
        // job: each type shows its page in one BaseFragment in frameLayout (sms/email in onResume); no type: login.
        // payment, user center and app review: AdManagerTest
        Activity game = game();
        Api api = Api.getInstance();
        // Eight starts in this order; pages gives the expected URL prefix for each, in the same
        // order.
        api.navigate(game, "bugReport", null, null, null, null);
        api.navigate(game, "openService", null, null);
        game.startActivity(new Intent(game, PnMainActivity.class).putExtra("type", "storereview"));
        api.requestLogin(game, null, null, null);
        api.navigate(game, "openUrl", "https://web.test/news", null, null, null);
        api.requesSmstLogin(game, null);
        api.requesEmailLogin(game, "bind");
        PnSDK.signIn(game);
        String[] pages = {"bugreport.html?", "service.html?", "storereview.html", "login.html?type=requestLogin",
                "https://web.test/news", "smslogin.html", "emaillogin.html?extra=bind", "login.html"};
        for (int i = pages.length - 1; i >= 0; i--) { // the latest start comes out first
            var a = open(shadowOf(game).getNextStartedActivity());
            // Exactly one fragment is on each opened page.
            assertEquals(pages[i], 1, a.getSupportFragmentManager().getFragments().size());
            String url = shadowOf(top(a).getPnWebview()).getLastLoadedUrl();
            // External URLs match as they are, SDK pages under the asset prefix.
            assertTrue(pages[i] + " <- " + url, url.startsWith(pages[i]) || url.startsWith(PAGES + pages[i]));
        }
    }

    @Test
    public void closeButton() {
        // job: close on the only page finishes; with two, only the top goes and the login page below can't close
        var one = open(new Intent().putExtra("type", "storereview"));
        // Only one page: close finishes the activity.
        one.findViewById(R.id.closeBtn).performClick();
        assertTrue(one.isFinishing());

        // An empty intent opens the login page.
        var a = open(new Intent());
        var login = top(a);
        View close = a.findViewById(R.id.closeBtn);
        // A second fragment goes on top of login through the same manager.
        login.getSingleFragmentManager().show(BaseFragment.class, new Bundle(), false);
        // The first close removes only the top; with login left, close is hidden and a second
        // click changes nothing.
        close.performClick();
        assertSame(login, top(a));
        assertEquals(View.GONE, close.getVisibility());
        close.performClick();
        assertSame(login, top(a));
        assertFalse(a.isFinishing());
    }

    @Test
    public void backButton() {
        // job: back goes back in the page's history (two steps needed), then finishes on the last page
        var a = open(new Intent().putExtra("type", "storereview"));
        var web = top(a).getPnWebview();
        View back = a.findViewById(R.id.backBtn);
        // After a, b and c Back shows only at c, the one page with two steps of history behind it:
        // index 2 - 2 = 0.
        for (String p : new String[]{"a", "b", "c"}) {
            shadowOf(web).pushEntryToHistory(p);
            web.onPageData(); // page loaded: Back shown only where the Back action goes back
            assertEquals(p, p.equals("c") ? View.VISIBLE : View.GONE, back.getVisibility());
        }
        // The button goes back from c to b and the activity stays.
        back.performClick();
        assertEquals("b", web.getOriginalUrl());
        assertFalse(a.isFinishing());
        // From b the back key makes one goBack call and then finishes the activity.
        a.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(a.isFinishing());

        // on the login page (close hidden), then on a wait page over it: asks to leave the game, keeps the page
        a = open(new Intent());
        // On the login page the back key shows the leave-the-game dialog instead of finishing.
        a.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // A wait page on top of login does not change that: the dialog shows again and the
        // activity stays.
        top(a).getSingleFragmentManager().show(PnWaitFragment.class, new Bundle(), false);
        a.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void deepLinks() {
        // job: purchaseIntent -> PnSDKRequestPaymentNotification for X; no action -> the launch intent;
        // authorizeIntent -> browser with jwt= when signed in, else ERROR_NOT_LOGIN
        var buy = open(link("?action=purchaseIntent&productIdentifier=gem_60"));
        // The purchase link finishes the page at once and broadcasts the request with the product
        // from productIdentifier.
        assertTrue(buy.isFinishing());
        Intent pay = shadowOf(buy.getApplication()).getBroadcastIntents().get(0);
        assertEquals("PnSDKRequestPaymentNotification gem_60", pay.getAction() + " " + pay.getStringExtra("productid"));
        // A link with no action starts the splash activity.
        assertEquals("com.fendetia.survival.SplashActivity",
                shadowOf(open(link(""))).getNextStartedActivity().getComponent().getClassName());

        String auth = "?action=authorizeIntent&url=";
        // Not signed in: no browser starts and the sign-in toast shows after the looper runs.
        var out = open(link(auth + Uri.encode("https://web.test/a")));
        idle();
        assertNull(shadowOf(out).getNextStartedActivity());
        assertEquals("Please sign in first", ShadowToast.getTextOfLatestToast());
        shadowOf(out.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        signIn("google");
        // Only hosts in authorize_hosts get the jwt; other.test is not listed, so no browser
        // starts.
        config("authorize_hosts", "web.test");
        assertNull(shadowOf(open(link(auth + Uri.encode("https://other.test/a")))).getNextStartedActivity()); // jwt kept
        var browser = shadowOf(open(link(auth + Uri.encode("https://web.test/a?x=1")))).getNextStartedActivity();
        // The URL already has a query, so jwt is appended with &.
        assertEquals("https://web.test/a?x=1&jwt=" + PnSP.get("jwt", ""), browser.getDataString());
    }

    @Test
    public void permissionPageGrantReachesOnSuccess() {
        // job: requestPermissions -> permission page asks -> granted result -> onSuccess -> page closes
        var c = askPage(game(), PHONE);
        var a = c.get();
        // Exactly the one permission asked for is requested.
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{PHONE}, asked);
        shadowOf(a.getApplication()).grantPermissions(PHONE);
        // 0 is PERMISSION_GRANTED, delivered by calling the result callback directly.
        a.onRequestPermissionsResult(Api.REQUEST_PERMISSION_CODE, asked, new int[]{0});
        idle();
        assertEquals("success ", results.toString());
        // The page closes only on its next resume after the result.
        c.pause().resume();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void permissionRequestsSkippedGrantedOrRefused() {
        // undeclared/normal-only: nothing; all granted: onSuccess at once; refused: kept as denied, onFailed; pruned
        Activity game = game();
        PermissionInfo internet = new PermissionInfo(); // as on a device, INTERNET is a normal permission
        internet.name = "android.permission.INTERNET";
        shadowOf(game.getPackageManager()).addPermissionInfo(internet);
        Api api = Api.getInstance();
        // Neither call asks or reaches the listener, so results stays empty.
        api.requestPermissions(game, listener, "sdk", true, "android.permission.CAMERA");
        api.requestPermissions(game, listener, "sdk", true, "android.permission.INTERNET");
        assertEquals("", results.toString());
        shadowOf(game.getApplication()).grantPermissions(STORAGE);
        // Already granted: no page starts and onSuccess comes at once.
        api.requestPermissions(game, listener, "sdk", true, STORAGE);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("success ", results.toString());

        var c = askPage(game, PHONE, STORAGE);
        // Only PHONE is answered, with -1 (PERMISSION_DENIED); STORAGE was granted earlier.
        c.get().onRequestPermissionsResult(Api.REQUEST_PERMISSION_CODE, new String[]{PHONE}, new int[]{-1});
        idle();
        assertTrue(api.isDeniedPermission(PHONE));
        assertArrayEquals(new String[]{PHONE}, api.getDeniedPermissionsArray());
        // The page reports onFailed only when it resumes.
        c.pause().resume();
        idle();
        assertEquals("success failed ", results.toString());
        shadowOf(game.getApplication()).grantPermissions(PHONE); // granted later: pruned from both lists
        assertNull(api.getDeniedPermissionsArray());
        // Once pruned, PHONE is not counted as denied again until a new request refuses it.
        shadowOf(game.getApplication()).denyPermissions(PHONE);
        assertFalse(api.isDeniedPermission(PHONE));
    }

    @Test
    public void permissionQueryPermitSetting() {
        // job: QUERY gives the check value, PERMIT asks the system, SETTING opens this app's settings page
        var a = open(new Intent());
        List<Object> codes = new ArrayList<>();
        var api = Api.getInstance();
        // QUERY returns the check value: -1 before the grant, 0 after.
        api.permission(a, "QUERY", PHONE, codes::add);
        shadowOf(a.getApplication()).grantPermissions(PHONE);
        api.permission(a, "QUERY", PHONE, codes::add);
        api.permission(a, "PERMIT", STORAGE, codes::add);
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{STORAGE}, asked);
        for (int r : new int[]{-1, -1, 0}) { // results come back through PnMainActivity; refused again: 100
            a.onRequestPermissionsResult(Api.REQUEST_PERMISSION_CODE, asked, new int[]{r});
        }
        // Two query values (-1, 0), then the three results: -1, 100 for the repeated refusal, and
        // 0.
        assertEquals("[-1, 0, -1, 100, 0]", codes.toString());
        api.permission(a, "SETTING", null, codes::add);
        var settings = shadowOf(a).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The settings page is opened for this app's own package.
        assertEquals("package:com.fendetia.survival", settings.getDataString());
    }
}
