/*
 * Provides Facebook login, event logging and photo sharing through one shared helper. Login and
 * sharing first call initSdk, which sets the app ID from config and initializes FacebookSdk on the
 * first success. Both report failure at once when the ID is missing, while event logging does not
 * check it. Login and share callbacks are registered on one CallbackManager, so the host activity
 * must pass its results to onActivityResult for any callback to run.
 */
package com.pn.sdk.thirdHelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnLog;

import java.util.Collections;

/**
 * Facebook 登录、事件统计、图片分享
 * 只有配置了 facebook_appid 才会启动 FacebookSdk，否则登录/分享直接失败；事件总是上报
 */
public class FacebookHelper {
    private static final String TAG = "PnSDK FacebookHelper";
    private static FacebookHelper instance;
    /**
     * Shared by login and sharing; onActivityResult feeds every activity result into it.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    /**
     * The logger is created on the first logEvent and reused after that.
     */
    private AppEventsLogger logger;
    private boolean sdkInitialized = false;

    public static synchronized FacebookHelper getInstance() {
        if (instance == null) {
            instance = new FacebookHelper();
        }
        return instance;
    }

    /**
     * Returns true when the config holds a non-empty facebook_appid; getConfig returns an empty
     * string for a missing key.
     */
    public static boolean hasFacebookAppId() {
        return !TextUtils.isEmpty(PnConfigParameterUtil.getConfig("facebook_appid"));
    }

    /**
     * 用配置的 facebook_appid 启动 FacebookSdk(只启动一次)
     * @return 没有配置 facebook_appid 时返回 false
     */
    private synchronized boolean initSdk() {
        if (!hasFacebookAppId()) {
            PnLog.w(TAG, "facebook_appid not config...");
            return false;
        }
        // The flag keeps setApplicationId and sdkInitialize to a single run. The method is
        // synchronized, so two first calls cannot both run them.
        if (!sdkInitialized) {
            FacebookSdk.setApplicationId(PnConfigParameterUtil.getConfig("facebook_appid"));
            FacebookSdk.sdkInitialize(PnApplication.mPnApplication);
            sdkInitialized = true;
        }
        return true;
    }

    public void login(Activity activity, final ILoginListener listener) {
        PnLog.d(TAG, "login()");
        if (!initSdk()) {
            listener.onLoginResult(false, "", "", "", "");
            return;
        }
        // The callback is registered before logInWithReadPermissions, so it is in place when the
        // result comes back through onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                PnLog.d(TAG, "login onSuccess, userId: " + accessToken.getUserId());
                // Success passes the access token string and the Facebook user ID; userName and
                // extra stay empty.
                listener.onLoginResult(true, accessToken.getToken(), accessToken.getUserId(), "", "");
            }

            @Override
            public void onCancel() {
                PnLog.d(TAG, "login onCancel");
                listener.onLoginResult(false, "", "", "", "");
            }

            @Override
            public void onError(FacebookException error) {
                PnLog.e(TAG, "login onError: " + error.getMessage());
                listener.onLoginResult(false, "", "", "", "");
            }
        });
        // Only the public_profile read permission is requested.
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    public void logout() {
        PnLog.d(TAG, "logout()");
        LoginManager.getInstance().logOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public String getVersion() {
        String facebookVer = FacebookSdk.getSdkVersion();
        PnLog.i(TAG, "FacebookSdkVer: " + facebookVer);
        return facebookVer;
    }

    //注册完成(登录上报)
    public void completedRegistration() {
        Bundle params = new Bundle();
        // The registration method is sent as an empty string.
        params.putString("fb_registration_method", "");
        logEvent("fb_mobile_complete_registration", params);
    }

    //等级上报
    public void trackLevel(int level) {
        Bundle params = new Bundle();
        params.putString("fb_level", String.valueOf(level));
        logEvent("fb_mobile_level_achieved", params);
    }

    //账号(服务器+等级)上报
    public void trackAccount(String server, Integer level) {
        Bundle params = new Bundle();
        // String.valueOf turns a null level into the text null instead of throwing.
        params.putString("fb_level", String.valueOf(level));
        params.putString("server", server);
        // Sent under the same event name as trackLevel, with the server as an extra parameter.
        logEvent("fb_mobile_level_achieved", params);
    }

    //自定义事件，作为成就解锁上报
    public void evtUnlockedAchievement(String evtName) {
        Bundle params = new Bundle();
        params.putString("fb_description", evtName);
        logEvent("fb_mobile_achievement_unlocked", params);
    }

    //对应的标准事件，按给定名称上报
    public void evtTrackTransferred(String evtName) {
        // The name is passed through unchanged, with no parameters.
        logEvent(evtName, null);
    }

    private void logEvent(String eventName, Bundle params) {
        PnLog.d(TAG, "Facebook logEvent: " + eventName);
        if (logger == null) {
            // Built from the application object, so events need no activity; logEvent never goes
            // through initSdk.
            logger = AppEventsLogger.newLogger(PnApplication.mPnApplication);
        }
        logger.logEvent(eventName, params);
    }

    /**
     * 分享图片到 Facebook，结果交给 listener(成功时 message 为 post id)
     */
    public void facebookFeedWithImage(Activity activity, Bitmap bitmap, final IFeedListener listener) {
        PnLog.d(TAG, "facebookFeedWithImage()");
        if (!initSdk()) {
            listener.onFeedResult(false, "facebook_appid not config");
            return;
        }
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
        ShareDialog shareDialog = new ShareDialog(activity);
        // The share callback uses the same CallbackManager as login, so the result arrives only
        // when onActivityResult is forwarded here.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                PnLog.d(TAG, "share onSuccess, postId: " + result.getPostId());
                listener.onFeedResult(true, result.getPostId());
            }

            @Override
            public void onCancel() {
                PnLog.d(TAG, "share onCancel");
                listener.onFeedResult(false, "cancel");
            }

            @Override
            public void onError(FacebookException error) {
                PnLog.e(TAG, "share onError: " + error.getMessage());
                // On error the message is the exception's message; a cancel sends the fixed text
                // cancel.
                listener.onFeedResult(false, error.getMessage());
            }
        });
        shareDialog.show(content);
    }
}
