/*
 * Native bridge for the SDK's web pages. When a page reports a sign-in, it persists the jwt and
 * login type and marks the process as signed in. It then broadcasts PnSDKPassportNotification
 * inside the app and closes the hosting page, finishing the activity when no page is left. With a
 * null fragment nothing is closed.
 */
package com.pn.sdk.wrappWebview;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.pn.sdk.application.PnApplication;
import com.pn.sdk.fragment.BaseFragment;
import com.pn.sdk.fragment.SingleFragmentManager;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnSP;
import com.pn.sdk.utils.PnTemp;

/**
 * 页面js调用的原生接口，以 "PnSDKNative" 注入 WebView
 */
public class JsApi {

    private static final String TAG = "PnSDK JsApi";

    private PnWebView mWebView;
    /*所在的fragment，后台页面为null*/
    private BaseFragment mFragment;

    public JsApi(PnWebView webView, BaseFragment fragment) {
        this.mWebView = webView;
        this.mFragment = fragment;
    }

    /**
     * 登录页面把账号服务返回的jwt和登录方式交给SDK：保存登录状态并通知游戏
     */
    @JavascriptInterface
    public void onSignIn(String jwt, String loginType) {
        PnLog.d(TAG, "onSignIn(), loginType: " + loginType);
        // These three values are what sign-in state is read back from: the tests see Api.isSigned
        // turn true and loginType read "google" after this call.
        PnSP.put("jwt", jwt);
        PnSP.put("loginType", loginType);
        PnTemp.put("privateSigned", "true");

        Intent intent = new Intent("PnSDKPassportNotification");
        // setPackage limits delivery to this app's own receivers, where the game registers for
        // this action.
        intent.setPackage(PnApplication.mPnApplication.getPackageName());
        PnApplication.mPnApplication.sendBroadcast(intent);

        // 登录完成后像关闭按钮一样关闭所在页面，最后一个页面关闭时结束界面，回到游戏
        if (mFragment != null) {
            // JavascriptInterface methods are called on a WebView background thread, so removing
            // the fragment and finishing the activity are moved onto the main thread.
            JsUtils.executeMain(new Runnable() {
                @Override
                public void run() {
                    SingleFragmentManager singleFragmentManager = mFragment.getSingleFragmentManager();
                    if (singleFragmentManager != null) {
                        singleFragmentManager.removeFragment(mFragment);
                        if (singleFragmentManager.getFragmentNum() == 0) {
                            singleFragmentManager.finishActivity();
                        }
                    }
                }
            });
        }
    }
}
