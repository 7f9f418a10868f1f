/*
 * Adds, replaces and removes fragments in a single FrameLayout container through the given
 * FragmentManager. Each transaction is committed and executed at once, so the change is applied
 * when the call returns. New pages receive their arguments and, if they extend BaseFragment, a
 * reference to this manager. They then refresh their buttons right after being shown. The manager
 * can also find and finish the activity that hosts the container.
 */
package com.pn.sdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pn.sdk.utils.PnLog;

/**
 * 作用： 管理 PnMainActivity 页面容器中的 Fragment
 */
public class SingleFragmentManager {
    private static final String TAG = "PnSDK SingleFragmentManager";

    private final FrameLayout mContainer;
    private final FragmentManager mFragmentManager;

    public SingleFragmentManager(FrameLayout container, FragmentManager fragmentManager) {
        this.mContainer = container;
        this.mFragmentManager = fragmentManager;
    }

    /**
     * 在容器中添加并立即显示一个页面
     */
    public void show(Class<? extends Fragment> cls, Bundle args, boolean addToBackStack) {
        PnLog.d(TAG, "show(" + cls.getSimpleName() + ", addToBackStack:" + addToBackStack + ")");
        Fragment fragment = newFragment(cls, args);
        // add keeps existing pages beneath the new one, and only pages added with addToBackStack
        // true can be popped by the back stack.
        FragmentTransaction transaction = mFragmentManager.beginTransaction().add(mContainer.getId(), fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        commit(transaction);
        // Runs after the transaction has executed, so the fragment is attached and can find the
        // buttons in its activity.
        onShown(fragment);
    }

    /**
     * 替换容器中当前的页面
     */
    public void replaceFragment(Class<? extends Fragment> cls, Bundle args) {
        PnLog.d(TAG, "replaceFragment(" + cls.getSimpleName() + ")");
        Fragment fragment = newFragment(cls, args);
        // replace removes every fragment in this container before adding the new one, and it is
        // never put on the back stack.
        commit(mFragmentManager.beginTransaction().replace(mContainer.getId(), fragment));
        onShown(fragment);
    }

    public void removeFragment(Fragment fragment) {
        PnLog.d(TAG, "removeFragment(" + fragment + ")");
        // The removal is not recorded on the back stack, so back cannot restore the page.
        commit(mFragmentManager.beginTransaction().remove(fragment));
    }

    /*容器中当前的页面数量*/
    public int getFragmentNum() {
        int num = 0;
        for (Fragment fragment : mFragmentManager.getFragments()) {
            // Counts only fragments that are added and sit in this container; fragments in other
            // containers are not counted.
            if (fragment != null && fragment.isAdded() && fragment.getId() == mContainer.getId()) {
                num++;
            }
        }
        return num;
    }

    public void finishActivity() {
        Context context = mContainer.getContext();
        // Unwraps context wrappers, such as a theme wrapper around the activity, until an Activity
        // or a plain Context is reached.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            PnLog.d(TAG, "finishActivity: " + context);
            ((Activity) context).finish();
        } else {
            PnLog.e(TAG, "finishActivity, activity not found");
        }
    }

    private Fragment newFragment(Class<? extends Fragment> cls, Bundle args) {
        // Creating pages through the FragmentFactory means every page class needs a constructor
        // the factory can call.
        Fragment fragment = mFragmentManager.getFragmentFactory().instantiate(cls.getClassLoader(), cls.getName());
        fragment.setArguments(args);
        // Only BaseFragment subclasses get the manager reference; other fragments get just their
        // arguments.
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setSingleFragmentManager(this);
        }
        return fragment;
    }

    /*允许状态丢失的提交，并立即执行，使页面马上生效*/
    private void commit(FragmentTransaction transaction) {
        // commitAllowingStateLoss avoids the exception a plain commit throws after state is saved,
        // and executePendingTransactions applies the change before returning.
        transaction.commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();
    }

    private void onShown(Fragment fragment) {
        if (fragment instanceof BaseFragment) {
            // The page's own "url" argument is passed, or null when it has no arguments.
            Bundle args = fragment.getArguments();
            ((BaseFragment) fragment).showCloseBtnLayout(args == null ? null : args.getString("url"));
        }
    }
}
