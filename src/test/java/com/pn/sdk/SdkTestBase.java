package com.pn.sdk;

import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.bytedance.applog.AppLog;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.huawei.hms.iap.IapClient;
import com.huawei.system.BuildEx;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.billing.BillingManager;
import com.pn.sdk.thirdHelper.DataHelper;
import com.pn.sdk.utils.PnTemp;
import com.pn.sdk.wrappWebview.JsApi;
import com.tds.tapdb.sdk.TapDB;

import org.cocos2dx.javascript.SDKWrapper;
import org.json.JSONException;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

/**
 * Robolectric keeps static state between tests of one sandbox: the SDK's statics and the stand-ins'
 * records are reset here, the app itself (MyApplication -> initPnProvider) is new for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    @Before
    public void resetStatics() {
        PnTemp.remove("privateSigned");
        ReflectionHelpers.setStaticField(PnApplication.class, "actAccount", 0);
        PnApplication.isForground = false;
        PnApplication.disableFcmDialogNum = 0;
        BillingManager.repayOrderIdList.clear();
        BillingManager.mPurchasingOrderId = "";
        BillingClient.clear();
        PayTask.setPaid(false);
        BuildEx.setOsBrand(null);
        IapClient.setOwnedPurchases();
        for (String flag : new String[]{"hasTapDB", "hasAppflyer", "hasToutiao"}) {
            ReflectionHelpers.setStaticField(DataHelper.class, flag, false);
        }
        // SDKWrapper is a singleton, so its fields outlive a test unless they are cleared here.
        SDKWrapper w = SDKWrapper.getInstance();
        w.priceMap = null;
        w.jwt = null;
        w.payResults.clear();
        w.rewardResults.clear();
        AppsFlyerLib.CALLS.clear();
        TapDB.CALLS.clear();
        AppLog.CALLS.clear();
        FirebaseAnalytics.CALLS.clear();
        AppEventsLogger.CALLS.clear();
    }

    /** A jwt as the account service hands it over: header.payload.signature, payload Base64 URL-safe JSON. */
    protected static String jwt(String claimsJson) {
        // Only the payload carries data: the header is a fixed segment and the signature is the
        // literal sig. The flags give '-' and '_' for '+' and '/', no '=' padding and no line
        // breaks.
        return "eyJhbGciOiJIUzI1NiJ9." + Base64.encodeToString(claimsJson.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP) + ".sig";
    }

    /** Sign-in as the login page completes it, through the PnSDKNative bridge. */
    protected static void signIn(String loginType) {
        // The claims are fixed (uid u42, age 20, adult), and only the provider follows loginType.
        new JsApi(null, null).onSignIn(jwt("{\"uid\":\"u42\",\"identifier\":\"id-42\",\"provider\":\"" + loginType
                + "\",\"age\":20,\"idmd5\":\"md5x\",\"aa-status\":\"adult\"}"), loginType);
    }

    protected static void config(String key, String value) {
        try {
            // put throws the checked JSONException, for example on a null key, and it is rethrown
            // unchecked so tests need no try.
            PnApplication.configJSONObject.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
