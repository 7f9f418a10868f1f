/*
 * Back-key handling that pops the child back stack of the first visible top-level fragment with
 * entries. It returns false when no visible fragment has any, so the caller can apply its own back
 * behaviour.
 */
package com.pn.sdk.fragment.backHandler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.pn.sdk.utils.PnLog;

/**
 * 返回键处理：优先让可见Fragment的子Fragment回退
 */
public class PnBackHandlerHelper {
    private static final String TAG = "PnSDK PnBackHandlerHelper";

    /**
     * @return true 已处理（弹出了子Fragment的回退栈），false 未处理
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        // Fragments are checked in getFragments() order, and at most one child stack is popped per
        // key press.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment == null || !fragment.isVisible()) {
                continue;
            }
            FragmentManager childManager = fragment.getChildFragmentManager();
            if (childManager.getBackStackEntryCount() > 0) {
                PnLog.d(TAG, "handleBackPress, popBackStack of " + fragment);
                // popBackStack is asynchronous, so the page changes after this method has
                // returned.
                childManager.popBackStack();
                return true;
            }
        }
        return false;
    }
}
