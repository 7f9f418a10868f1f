/*
 * WebView with JavaScript and DOM storage enabled. Its client calls onPageData() each time a page
 * finishes loading, so a subclass overrides that method to act once content is ready.
 */
package com.pn.sdk.wrappWebview;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pn.sdk.utils.PnLog;

/**
 * 加载SDK页面的WebView，页面加载完成后回调 onPageData()
 */
public class PnWebView extends WebView {

    private static final String TAG = "PnSDK PnWebView";

    public PnWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage is off by default in WebView; enabling it lets the pages use localStorage
        // and sessionStorage.
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                PnLog.d(TAG, "onPageFinished: " + url);
                onPageData();
            }
        });
    }

    /**
     * 页面加载完成，由使用方重写
     */
    public void onPageData() {
    }
}
