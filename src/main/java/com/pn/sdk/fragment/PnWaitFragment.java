package com.pn.sdk.fragment;

/**
 * 等待页面（在此页面按返回键提示退出游戏）
 */
public class PnWaitFragment extends BaseFragment {
}
