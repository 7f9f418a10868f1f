/*
 * Runs one permission round per instance, tracked by mRequested. The first onResume asks the
 * system, and the next onResume, after the dialog closes, sends a failure broadcast if Api holds
 * denied permissions. It then posts its own removal, and finishes the host activity when no page
 * is left in the container.
 */
package com.pn.sdk.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import com.pn.sdk.api.Api;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.utils.PnLog;

/**
 * 作用： 运行时权限申请页面
 * 首次显示时申请 bundle 中的权限；系统授权框关闭后（再次 onResume）检查结果并关闭自己。
 * 授权结果由 PnMainActivity.onRequestPermissionsResult 交给 Api，全部授予时 Api 发送成功广播；
 * 被拒绝时只有这里通知 Api 的广播接收者。
 */
public class PnPermissionFragment extends BaseFragment {
    private static final String TAG = "PnSDK PnPermissionFragment";

    /**
     * Starts false and is not saved in any state, so a recreated fragment asks again.
     */
    private boolean mRequested = false;

    @Override
    public void onResume() {
        super.onResume();
        if (!mRequested) {
            mRequested = true;
            String[] permissions = getArguments() == null ? null : getArguments().getStringArray("permissionsName");
            // With no permissions the code falls through in this same onResume to the check and
            // close steps, so the page closes at once.
            if (permissions != null && permissions.length > 0) {
                PnLog.d(TAG, "requestPermissions, num: " + permissions.length);
                // Returning here makes the check and close wait for the onResume that follows the
                // system dialog.
                ActivityCompat.requestPermissions(requireActivity(), permissions, Api.REQUEST_PERMISSION_CODE);
                return;
            }
            PnLog.d(TAG, "no permissions to request");
        }

        // 授权框已关闭
        if (Api.getInstance().getDeniedPermissionsArray() != null) {
            // Any non-null denied array from Api counts as failure, and responseCode -1 is the
            // only extra sent.
            PnLog.d(TAG, "权限未全部授予，发送失败广播");
            Intent intent = new Intent(Api.REQUEST_PERMISSION_ACTION);
            intent.putExtra("responseCode", -1);
            // setPackage limits delivery to receivers in this app's own package.
            intent.setPackage(PnApplication.mPnApplication.getPackageName());
            PnApplication.mPnApplication.sendBroadcast(intent);
        } else {
            PnLog.d(TAG, "权限已全部授予");
        }
        // FragmentManager 正在分发 onResume，不能在此同步执行事务，推迟到下一帧关闭
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
    }

    private void close() {
        SingleFragmentManager singleFragmentManager = getSingleFragmentManager();
        // By the time the posted task runs, the fragment may already be gone; this check stops a
        // second removal.
        if (singleFragmentManager == null || !isAdded()) {
            PnLog.d(TAG, "close, singleFragmentManager is null or fragment not added");
            return;
        }
        singleFragmentManager.removeFragment(this);
        // The count is taken after the removal has executed, so 0 means this was the last page in
        // the container.
        if (singleFragmentManager.getFragmentNum() == 0) {
            PnLog.d(TAG, "close, last page, finish");
            singleFragmentManager.finishActivity();
        }
    }
}
