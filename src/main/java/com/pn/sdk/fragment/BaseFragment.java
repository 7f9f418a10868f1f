/*
 * Fragment whose view is a PnWebView. It exposes JsApi to the page as "PnSDKNative" and loads the
 * "url" from its arguments. After each page load it updates the host activity's close and back
 * buttons from the "hiddenClose" argument and the WebView history. SingleFragmentManager injects
 * itself through the package-private setter when it creates the fragment.
 */
package com.pn.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pn.sdk.R;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.wrappWebview.JsApi;
import com.pn.sdk.wrappWebview.PnWebView;

/**
 * 作用： 显示 bundle 中 "url" 页面的 WebView Fragment
 */
public class BaseFragment extends Fragment {
    private static final String TAG = "PnSDK BaseFragment";

    private PnWebView mPnWebView;
    private SingleFragmentManager mSingleFragmentManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // An anonymous subclass is used so that onPageData can reach this fragment's button logic.
        mPnWebView = new PnWebView(requireContext()) {
            @Override
            public void onPageData() {
                // 页面加载完成后刷新顶部按钮（可回退时显示返回按钮）
                showCloseBtnLayout(getUrl());
            }
        };
        // The interface is registered before loadUrl, so the first page can already see the
        // PnSDKNative object.
        mPnWebView.addJavascriptInterface(new JsApi(mPnWebView, this), "PnSDKNative");
        // Missing arguments or a missing "url" leave the WebView empty.
        String url = getArguments() == null ? null : getArguments().getString("url");
        PnLog.d(TAG, "loadUrl: " + url);
        if (url != null) {
            mPnWebView.loadUrl(url);
        }
        return mPnWebView;
    }

    public PnWebView getPnWebview() {
        return mPnWebView;
    }

    /*是否隐藏关闭按钮（登录主页面不可关闭）*/
    public boolean isHiddenClose() {
        // Missing arguments count as false, so the close button is shown.
        return getArguments() != null && getArguments().getBoolean("hiddenClose", false);
    }

    /**
     * 根据当前页面显示或隐藏顶部的关闭、返回按钮
     */
    public void showCloseBtnLayout(String url) {
        PnLog.d(TAG, "showCloseBtnLayout(" + url + "), hiddenClose: " + isHiddenClose());
        FragmentActivity activity = getActivity();
        // Before the fragment is attached, or after it is detached, there is no activity, so the
        // buttons keep their current state.
        if (activity == null) {
            PnLog.d(TAG, "activity is null , return");
            return;
        }
        // The buttons are looked up in the host activity's layout, and any that are absent are
        // simply skipped.
        View closeBtn = activity.findViewById(R.id.closeBtn);
        if (closeBtn != null) {
            closeBtn.setVisibility(isHiddenClose() ? View.GONE : View.VISIBLE);
        }
        View backBtn = activity.findViewById(R.id.backBtn);
        if (backBtn != null) {
            // 与返回操作(PnMainActivity.onBackEvent)的判断一致
            boolean canGoBack = mPnWebView != null && mPnWebView.canGoBackOrForward(-2);
            // canGoBackOrForward(-2) needs at least two history steps behind the current page. For
            // example, at the third page loaded back is visible, but at the second page it is
            // hidden.
            backBtn.setVisibility(canGoBack ? View.VISIBLE : View.GONE);
        }
    }

    public SingleFragmentManager getSingleFragmentManager() {
        return mSingleFragmentManager;
    }

    /**
     * Package-private, so only SingleFragmentManager.newFragment in this package sets it.
     */
    void setSingleFragmentManager(SingleFragmentManager singleFragmentManager) {
        this.mSingleFragmentManager = singleFragmentManager;
    }
}
