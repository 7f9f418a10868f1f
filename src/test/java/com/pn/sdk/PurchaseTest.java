/*
 * Robolectric tests of the payment paths: the payment-end broadcast reaching the game, re-delivery
 * of pending Google Play and Huawei purchases as payment-request broadcasts, Alipay results, and
 * prices of product details. Purchases are fed through the static BillingClient.addPurchase and
 * IapClient.setOwnedPurchases. sent() reads and clears the broadcasts the application recorded, so
 * each check sees only new ones. idleFor steps the main-looper clock in milliseconds, which the
 * delayed re-delivery tests use to land just before and after the 3 s delay. BillingManager's
 * static order id and repay list carry state between calls within a test.
 */
package com.pn.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerLib;
import com.fendetia.survival.MainActivity;
import com.fendetia.survival.SdCard;
import com.fendetia.survival.SplashActivity;
import com.huawei.hms.iap.IapClient;
import com.huawei.system.BuildEx;
import com.pn.sdk.activitys.PnMainActivity;
import com.pn.sdk.ali.AliPayHelper;
import com.pn.sdk.api.Api;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.bean.PnProduct;
import com.pn.sdk.billing.BillingManager;
import com.pn.sdk.billing.ProductDetails;
import com.pn.sdk.billing.ProductDetailsHelper;
import com.pn.sdk.thirdHelper.DataHelper;
import com.pn.sdk.utils.PnTemp;

import org.cocos2dx.javascript.SDKWrapper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class PurchaseTest extends SdkTestBase {
    /**
     * Action of the payment-request broadcast that re-delivery sends and the game's receiver
     * answers.
     */
    private static final String REQUEST = "PnSDKRequestPaymentNotification";
    /**
     * Alipay listener callbacks in call order; aliPay() polls it to know an answer has arrived.
     */
    private final List<String> ali = new ArrayList<>();

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Purchase purchase(String productId, boolean acknowledged) throws Exception {
        // Purchase JSON with single quotes; the order id is GPA. plus the product id, e.g. p1
        // gives GPA.p1, which the order-id lists in rePurchaseRules match.
        return new Purchase("{'productId':'" + productId + "','orderId':'GPA." + productId + "','acknowledged':"
                + acknowledged + "}", "sig");
    }

    /** Broadcasts of this action sent so far; clears the record. */
    private static List<Intent> sent(String action) {
        List<Intent> found = new ArrayList<>();
        var app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent i : app.getBroadcastIntents()) {
            if (action.equals(i.getAction())) found.add(i);
        }
        // Clears the broadcasts of every action, not only the matching one, so the next sent() of
        // any action starts fresh.
        app.clearBroadcastIntents();
        return found;
    }

    // Job: payment result -> game: empty transaction id fails, any other succeeds.
    @Test
    public void paymentResultReachesGame() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The last argument is the transaction id; the game's receiver runs on the looper, hence
        // idleFor(0) before reading the toast.
        Api.getInstance().sendPaymentEndBroadcast("p1", "n1", "o1", "");
        idleFor(0);
        assertEquals("recharge failed, please try again", ShadowToast.getTextOfLatestToast());
        Api.getInstance().sendPaymentEndBroadcast("p1", "n1", "o1", "t1");
        idleFor(0);
        assertEquals("充值成功，发放奖励！！！", ShadowToast.getTextOfLatestToast());
        // payResults keeps each answer in order: the failed one, then the successful one.
        assertEquals(List.of(false, true), SDKWrapper.getInstance().payResults);
    }

    // Job: re-delivery -> request (exchange) -> the game's receiver pays again with serverId and nonce.
    @Test
    public void rePurchaseRequestsPaymentAgain() throws Exception {
        // Signed in, since re-delivery sends nothing while signed out (see rePurchaseRules).
        signIn("guest");
        BillingClient.addPurchase(purchase("p1", false));
        Api.onRePurchases(activity());
        List<Intent> sent = sent(REQUEST);
        assertEquals(1, sent.size());
        // getBooleanExtra defaults to false, so the request must carry exchange set to true.
        assertTrue(sent.get(0).getBooleanExtra("exchange", false));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // serverId and nonce saved in the game's storage are what the receiver puts into the
        // payment URL.
        SdCard.putString(main, "serverId", "s1");
        SdCard.putString(main, "nonce", "n1");
        // Android hands a receiver the activity that registered it (Robolectric: that activity's ContextImpl).
        shadowOf(main.getApplication()).getReceiversForIntent(sent.get(0)).get(0).onReceive(main, sent.get(0));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(PnMainActivity.class.getName(), page.getComponent().getClassName());
        // The page URL travels in the bundle extra; serverId goes out as count and nonce as
        // parameters.
        Uri url = Uri.parse(page.getBundleExtra("bundle").getString("url"));
        assertEquals("p1", url.getQueryParameter("productId"));
        assertEquals("s1", url.getQueryParameter("count"));
        assertEquals("n1", url.getQueryParameter("parameters"));
    }

    // Rules of re-delivery: signed in, unacknowledged, first one; purchasing / repaying order skipped.
    @Test
    public void rePurchaseRules() throws Exception {
        Activity a = activity();
        BillingClient.addPurchase(purchase("p1", false));
        // Not signed in: nothing is sent even though p1 is unacknowledged.
        Api.onRePurchases(a);
        assertTrue(sent(REQUEST).isEmpty());

        signIn("guest");
        BillingClient.clear();
        // Only an acknowledged purchase is owned, and the run still empties the repay list of the
        // stale GPA.old.
        BillingClient.addPurchase(purchase("pA", true));
        BillingManager.repayOrderIdList.add("GPA.old");
        Api.onRePurchases(a);
        assertTrue(BillingManager.repayOrderIdList.isEmpty());

        BillingClient.addPurchase(purchase("p1", false));
        BillingClient.addPurchase(purchase("p2", false));
        // p1, the first pending purchase, is the order in progress: it is skipped,
        // mPurchasingOrderId is reset to "", and p2 is not sent in its place.
        BillingManager.mPurchasingOrderId = "GPA.p1";
        Api.onRePurchases(a);
        assertEquals("", BillingManager.mPurchasingOrderId);
        // Then p1 is in the repay list: skipped again and the list emptied.
        BillingManager.repayOrderIdList.add("GPA.p1");
        Api.onRePurchases(a);
        assertTrue(BillingManager.repayOrderIdList.isEmpty());
        assertTrue(sent(REQUEST).isEmpty());

        // Both lists are clear now, so this run sends p1 and only p1.
        Api.onRePurchases(a);
        List<Intent> sent = sent(REQUEST);
        assertEquals(1, sent.size());
        assertEquals("p1", sent.get(0).getStringExtra("productid"));
    }

    // Job: the launcher activity back in the foreground (Facebook id set) re-delivers 3 s later.
    @Test
    public void launcherForegroundReDeliversAfterDelay() throws Exception {
        config("facebook_appid", "fb1");
        signIn("guest");
        BillingClient.addPurchase(purchase("p1", false));
        // The splash as launcher with facebook_appid set schedules re-delivery for 3 s after it
        // starts.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // At 2900 ms nothing has been sent; 200 ms more passes the 3000 ms mark.
        idleFor(2900);
        assertTrue(sent(REQUEST).isEmpty());
        idleFor(200);
        assertEquals("p1", sent(REQUEST).get(0).getStringExtra("productid"));
    }

    // Rules of delayed re-delivery: launcher + Facebook id start it; foreground and signed in after 3 s.
    @Test
    public void delayedReDeliveryRules() throws Exception {
        signIn("guest");
        BillingClient.addPurchase(purchase("p1", false));
        // Launcher without facebook_appid: 4 s pass with nothing scheduled.
        var splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idleFor(4000);
        splash.pause().stop();
        config("facebook_appid", "fb1");
        // facebook_appid is set but this activity is not the launcher, so its start schedules
        // nothing.
        var other = Robolectric.buildActivity(Activity.class).setup();
        idleFor(4000);
        assertTrue(sent(REQUEST).isEmpty());

        // Scheduled directly, but the activity goes to the background before the 3 s are up.
        Api.onRePurchasesDelayed(other.get());
        other.pause().stop();
        idleFor(4000);
        // Forced foreground, but removing privateSigned leaves the app treated as signed out when
        // the delay ends, so again nothing is sent.
        PnApplication.isForground = true;
        PnTemp.remove("privateSigned");
        Api.onRePurchasesDelayed(other.get());
        idleFor(4000);
        assertTrue(sent(REQUEST).isEmpty());
    }

    // Job: on HarmonyOS the first pending Huawei transaction is re-delivered if not consumed.
    @Test
    public void harmonyReDeliversFirstUnconsumed() {
        // The OS brand is set before the activity and sign-in so the Huawei path is taken.
        BuildEx.setOsBrand("harmony");
        Activity a = activity();
        signIn("huawei");
        // Only the first owned purchase is considered: h1 is consumed (state 1), so h2 behind it
        // is not sent.
        IapClient.setOwnedPurchases("{'productId':'h1','consumptionState':1}", "{'productId':'h2'}");
        Api.onRePurchases(a);
        assertTrue(sent(REQUEST).isEmpty());
        // h2 alone with consumptionState 0 is unconsumed and first, so it is re-delivered.
        IapClient.setOwnedPurchases("{'productId':'h2','consumptionState':0}");
        Api.onRePurchases(a);
        assertEquals("h2", sent(REQUEST).get(0).getStringExtra("productid"));
    }

    /** Pays for p9 / order o9; aliPay answers from its own thread through runOnUiThread. */
    private void aliPay(String orderInfo) throws InterruptedException {
        PnProduct p = new PnProduct();
        p.mProductID = "p9";
        p.mOrderId = "o9";
        p.mAliListener = new PnProduct.AliListener() {
            public void onPaymentSuccess() { ali.add("success"); }

            public void onCancel() { ali.add("cancel"); }
        };
        AliPayHelper.aliPay(activity(), orderInfo, p);
        // Up to 500 rounds of 10 ms (about 5 s) run posted tasks so the runOnUiThread answer
        // arrives; the loop stops once a callback is recorded.
        for (int i = 0; i < 500 && ali.isEmpty(); i++) {
            idleFor(0);
            Thread.sleep(10);
        }
        // A last idle runs what the callback posted, such as the payment broadcast.
        idleFor(0);
    }

    // Job: Alipay paid -> biz_content amount reported, order id as transaction id, listener told.
    @Test
    public void aliPayPaidReportsAndBroadcasts() throws Exception {
        config("appflyer", "dev1");
        // initialThirdParty with the appflyer key set lets the purchase reach AppsFlyer.
        DataHelper.initialThirdParty("ch");
        PayTask.setPaid(true);
        // total_amount 6.50 in the URL-encoded biz_content is reported as revenue 6.5 with
        // currency cn; the subject holds an encoded & and = so biz_content must be decoded as one
        // value.
        aliPay("app_id=2021&biz_content=%7B%22subject%22%3A%22a%26b%3Dc%22%2C%22total_amount%22%3A%226.50%22%7D&sign=x");
        assertEquals(List.of("success"), ali);
        assertTrue(AppsFlyerLib.CALLS.contains(
                "logEvent:af_purchase:{af_content_id=p9, af_content_type=google, af_currency=cn, af_revenue=6.5}"));
        assertEquals("o9", sent("PnSDKPaymentNotification").get(0).getStringExtra("transactionid"));
        ali.clear(); // no total_amount: still told and broadcast
        // biz_content is an empty object: no revenue to report, yet the listener and broadcast
        // still follow.
        aliPay("biz_content=%7B%7D&sign=x");
        assertEquals(List.of("success"), ali);
        assertEquals("o9", sent("PnSDKPaymentNotification").get(0).getStringExtra("transactionid"));
    }

    // Alipay unpaid (stand-in default): listener cancelled, payment-end broadcast with empty transaction id.
    @Test
    public void aliPayUnpaidCancels() throws Exception {
        // PayTask.setPaid(true) is not called here, so the pay task answers unpaid.
        aliPay("biz_content=%7B%22total_amount%22%3A%221.00%22%7D");
        assertEquals(List.of("cancel"), ali);
        assertEquals("", sent("PnSDKPaymentNotification").get(0).getStringExtra("transactionid"));
    }

    // Subscription details take their price from the first offer's first phase (INAPP: AdManagerTest.checkPrice).
    @Test
    public void subscriptionDetailsFromFirstOfferAndPhase() throws Exception {
        // Two offers, the first with two phases: only offer one, phase one (1500000 micros, EUR,
        // €1.50) is used; the 9 and 7 micros are ignored.
        ProductDetails sub = ProductDetailsHelper.convertToPnProductDetailsList(List.of(
                new com.android.billingclient.api.ProductDetails("{'productId':'s1','type':'subs',"
                        + "'subscriptionOfferDetails':[{'pricingPhases':[{'priceAmountMicros':1500000,"
                        + "'priceCurrencyCode':'EUR','formattedPrice':'€1.50'},{'priceAmountMicros':9}]},"
                        + "{'pricingPhases':[{'priceAmountMicros':7}]}]}"))).get(0);
        assertEquals("€1.50", sub.getDisplayPrice());
        // 1500000 micros / 1000000 = 1.5.
        assertEquals(1.5, sub.getPrice(), 0);
        // getPriceSymbol gives the whole formatted price, the same as the display price.
        assertEquals("€1.50", sub.getPriceSymbol());
    }

    // Rules of formatPrice: ".00" dropped, other fractions two digits, symbol in front; no details -> null.
    @Test
    public void priceFormatting() {
        // 2000000 micros is 2.00, shown as $2; 1500000 is 1.50, shown as $1.50.
        assertEquals("$2", ProductDetailsHelper.formatPrice(2000000, "USD"));
        assertEquals("$1.50", ProductDetailsHelper.formatPrice(1500000, "USD"));
        // An empty list gives null, not an empty list.
        assertNull(ProductDetailsHelper.convertToPnProductDetailsList(List.of()));
    }
}
