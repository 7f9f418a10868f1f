/*
 * Robolectric tests that start the game the way the launcher does and call AdManager's pay,
 * checkPrice, gameScore, userCenter and logout. They check what reaches the game through
 * SDKWrapper, toasts and broadcasts, and the url of the page opened in PnMainActivity. startGame
 * and openedPage carry each test from the splash screen to the SDK screen; signIn and config come
 * from SdkTestBase.
 */
package com.fendetia.survival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.pn.sdk.SdkTestBase;
import com.pn.sdk.activitys.PnMainActivity;
import com.pn.sdk.api.Api;
import com.pn.sdk.fragment.BaseFragment;
import com.pn.sdk.utils.PnSP;
import com.pn.sdk.utils.PnTemp;

import org.cocos2dx.javascript.SDKWrapper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** What the game's scripts call through AdManager, from a game started as the launcher starts it. */
public class AdManagerTest extends SdkTestBase {

    /**
     * Every SDK page is a bundled asset under this directory; tests compare a loaded url with its
     * query removed against PAGES plus a file name.
     */
    private static final String PAGES = "file:///android_asset/pnsdk/ui/assets/html/pages/";

    /** Keeps every url any WebView loads (the logout pages are loaded in views the SDK doesn't keep). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static so it outlives each WebView. Only the logout test installs this shadow, and that
         * test clears the list before acting, so earlier loads are not counted.
         */
        static final List<String> LOADED = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Records before delegating, so the ShadowWebView state that other checks read, such
            // as the last loaded url, stays intact.
            LOADED.add(url);
            super.loadUrl(url);
        }
    }

    private static MainActivity startGame() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starts the game only after a delay; idling two seconds on the main looper
        // lets it fire, just as AppStartTest sees nothing started before then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Building MainActivity from the intent the splash started gives it the same extras a real
        // launch would.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** Opens the SDK screen the game started and returns the url its page loaded. */
    private static Uri openedPage(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(PnMainActivity.class.getName(), next.getComponent().getClassName());
        PnMainActivity sdk = Robolectric.buildActivity(PnMainActivity.class, next).setup().get();
        // The page lives in the fragment placed in R.id.frameLayout, and its WebView's last loaded
        // url carries both the page and its query.
        BaseFragment page = (BaseFragment) sdk.getSupportFragmentManager().findFragmentById(com.pn.sdk.R.id.frameLayout);
        return Uri.parse(shadowOf(page.getPnWebview()).getLastLoadedUrl());
    }

    private static String productIdOf(Intent paymentIntent) {
        // Payment opens PnMainActivity with a "bundle" extra holding the page url, so the product
        // id is read from that url without building the activity.
        return Uri.parse(paymentIntent.getBundleExtra("bundle").getString("url")).getQueryParameter("productId");
    }

    // pay: signed out -> message + failed notification -> game's failure toast and result; signed in ->
    // payment page with the mapped product id (table hit, unknown point kept as id).
    @Test
    public void payFailsSignedOutAndOpensPaymentPageSignedIn() {
        MainActivity main = startGame();
        AdManager.getInstance().pay(main, "800", "user1", "ext", "r1", "9");
        // Signed out, this toast appears at once and no screen starts; the failure toast and the
        // false result reach the game only after the main looper runs what was posted.
        assertTrue(ShadowToast.showedToast("Please sign in first"));
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("recharge failed, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(false), SDKWrapper.getInstance().payResults);

        signIn("guest");
        AdManager.getInstance().pay(main, "800", "user1", "ext", "r1", "9");
        Uri url = openedPage(main);
        // The query is cleared to compare the page file on its own. The game's point "800" maps to
        // the store id ending ".05", while the other arguments pass through as count, parameters,
        // roleid and level.
        assertEquals(PAGES + "payment.html", url.buildUpon().clearQuery().build().toString());
        assertEquals("com.fendetia.survival.05", url.getQueryParameter("productId"));
        assertEquals("user1", url.getQueryParameter("count"));
        assertEquals("ext", url.getQueryParameter("parameters"));
        assertEquals("r1", url.getQueryParameter("roleid"));
        assertEquals("9", url.getQueryParameter("level"));

        // An id missing from the mapping table is used unchanged; payResults stays at one entry
        // because opening the payment page reports no result to the game.
        AdManager.getInstance().pay(main, "com.other.item", "user1", "ext", "r1", "9");
        assertEquals("com.other.item", productIdOf(shadowOf(main).getNextStartedActivity()));
        assertEquals(1, SDKWrapper.getInstance().payResults.size());
    }

    // checkPrice: a store with none of the ids gives no map; held ids come back as id -> display price.
    @Test
    public void checkPriceGivesGameTheStorePrices() throws Exception {
        MainActivity main = startGame();
        // The store's catalogue holds only an id the game does not use, so the game is given no
        // map at all rather than an empty one.
        BillingClient.addProduct(product("com.other.item", 990000));
        AdManager.getInstance().checkPrice(main);
        assertNull(SDKWrapper.getInstance().priceMap);

        BillingClient.addProduct(product("com.fendetia.survival.05", 1500000));
        AdManager.getInstance().checkPrice(main);
        // 1500000 micros divided by 1,000,000 is 1.50 in USD, giving "$1.50"; the offer's
        // formattedPrice is "x", so the expected text comes from the micros and the currency code.
        assertEquals(Map.of("com.fendetia.survival.05", "$1.50"), SDKWrapper.getInstance().priceMap);
    }

    private static ProductDetails product(String id, long micros) throws Exception {
        // Builds a ProductDetails from its JSON form with a single one-time offer; only the id and
        // the micros vary between calls.
        return new ProductDetails("{\"productId\":\"" + id + "\",\"type\":\"inapp\",\"oneTimePurchaseOfferDetails\":"
                + "{\"priceAmountMicros\":" + micros + ",\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"x\"}}");
    }

    // gameScore: the app-review page opens with score, title, server id and the role extras.
    @Test
    public void gameScoreOpensAppReviewPage() {
        MainActivity main = startGame();
        // The arguments arrive on appreview.html as score, title, serverId, roleid and level, in
        // that order.
        AdManager.getInstance().gameScore(main, "5", "Great", "s1", "r1", "9");
        Uri url = openedPage(main);
        assertEquals(PAGES + "appreview.html", url.buildUpon().clearQuery().build().toString());
        assertEquals("5", url.getQueryParameter("score"));
        assertEquals("Great", url.getQueryParameter("title"));
        assertEquals("s1", url.getQueryParameter("serverId"));
        assertEquals("r1", url.getQueryParameter("roleid"));
        assertEquals("9", url.getQueryParameter("level"));
    }

    // userCenter: the user-center page opens with the role id.
    @Test
    public void userCenterOpensUserCenterPage() {
        MainActivity main = startGame();
        // type is fixed at "userCenter"; only the role id comes from the game.
        AdManager.getInstance().userCenter(main, "r1");
        Uri url = openedPage(main);
        assertEquals(PAGES + "usercenter.html", url.buildUpon().clearQuery().build().toString());
        assertEquals("userCenter", url.getQueryParameter("type"));
        assertEquals("r1", url.getQueryParameter("roleid"));
    }

    // logout: session and login type cleared, provider logged out, passport notification ignored by the
    // game, logout and init pages loaded, BYE shown, then the login screen opens.
    @Test
    @Config(shadows = RecordingWebView.class)
    public void logoutClearsSessionAndOpensLogin() {
        MainActivity main = startGame();
        signIn("facebook");
        // Idling delivers the sign-in notification so the game's jwt is set. The jwt is then
        // nulled and the load list and broadcast log cleared, so everything checked below comes
        // from logout alone.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SDKWrapper.getInstance().jwt.length() > 0);
        SDKWrapper.getInstance().jwt = null;
        RecordingWebView.LOADED.clear();
        shadowOf(main.getApplication()).clearBroadcastIntents();

        AdManager.getInstance().logout(main);
        shadowOf(Looper.getMainLooper()).idle();
        // Logout empties both stored values and removes the in-process privateSigned flag, which
        // is why Api.isSigned turns false.
        assertEquals("", PnSP.get("jwt", ""));
        assertEquals("", PnSP.get("loginType", ""));
        assertNull(PnTemp.get("privateSigned"));
        assertFalse(Api.isSigned());
        List<Intent> sent = shadowOf(main.getApplication()).getBroadcastIntents();
        // Exactly one passport broadcast goes out, yet the game's jwt stays null: the game does
        // not take a token from this logout notification.
        assertEquals(1, sent.size());
        assertEquals("PnSDKPassportNotification", sent.get(0).getAction());
        assertNull(SDKWrapper.getInstance().jwt);
        // logout.html loads before init.html, each in a WebView the SDK does not keep, which is
        // why loads are recorded through the shadow.
        assertEquals(Arrays.asList(PAGES + "logout.html", PAGES + "init.html"), RecordingWebView.LOADED);
        assertEquals("Signed out, see you soon", ShadowToast.getTextOfLatestToast());

        // The login screen opens with no query string, so the full url equals the bare page path.
        Uri login = openedPage(main);
        assertEquals(PAGES + "login.html", login.toString());
    }
}
