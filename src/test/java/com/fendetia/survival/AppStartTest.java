/*
 * A single Robolectric test that follows the launcher's start. Creating SplashActivity brings up
 * the application and Api initialisation: config, caches, stored values and the init page with its
 * JsApi bridge. The splash then waits two seconds, starts MainActivity and finishes. Creating
 * MainActivity registers the game's receivers for the four SDK notifications.
 */
package com.fendetia.survival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.pn.sdk.SdkTestBase;
import com.pn.sdk.api.Api;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.utils.PnSP;
import com.pn.sdk.wrappWebview.JsApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Locale;

/** The app's start, as the launcher runs it; `mvn -B test -Dtest=AppStartTest -Drobolectric.logging=stdout` prints its log. */
public class AppStartTest extends SdkTestBase {

    @Test
    public void launcherStartsSdkThenGame() {
        // setup() drives create, start and resume; the application object is created before the
        // activity, so its initialisation is done by the next assertion.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();

        // MyApplication -> initPnProvider: config, caches, launcher name
        assertNotNull(PnApplication.configJSONObject);
        assertNotNull(PnApplication.tempCache.get("config"));
        assertEquals(SplashActivity.class.getName(), PnSP.get("mainClassName", ""));
        // Api.init: values stored, channel carries the system language
        assertEquals(Parameter.APPID, PnSP.get("appid", ""));
        assertEquals(Parameter.APPKEY, PnSP.get("appkey", ""));
        // The stored channel is the configured channel, then "_", then the system language, so a
        // channel "c" with language "en" is stored as "c_en"; langid holds the language alone.
        assertEquals(Parameter.CHANNEL + "_" + Locale.getDefault().getLanguage(), PnSP.get("channel", ""));
        assertEquals(Locale.getDefault().getLanguage(), PnSP.get("langid", ""));
        // Api keeps its init WebView in the private static pnWebView, read here by reflection; it
        // has loaded init.html and carries a JsApi bridge under "PnSDKNative".
        WebView init = ReflectionHelpers.getStaticField(Api.class, "pnWebView");
        assertEquals("file:///android_asset/pnsdk/ui/assets/html/pages/init.html", shadowOf(init).getLastLoadedUrl());
        assertTrue(shadowOf(init).getJavascriptInterface("PnSDKNative") instanceof JsApi);

        // Nothing is started before the main looper runs two seconds of delayed messages.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent game = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, game).setup().get();
        for (String action : new String[]{"PnSDKPassportNotification", "PnSDKRequestPaymentNotification",
                "PnSDKPaymentNotification", "PnSDKAdRewardsNotification"}) {
            // Exactly one receiver per action, so a missing or doubled registration fails; the
            // action name serves as the assertion message.
            assertEquals(action, 1, shadowOf(main.getApplication()).getReceiversForIntent(new Intent(action)).size());
        }
    }
}
