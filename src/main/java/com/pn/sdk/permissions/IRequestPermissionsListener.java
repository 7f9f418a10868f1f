package com.pn.sdk.permissions;

/**
 * 运行时权限申请结果回调
 */
public interface IRequestPermissionsListener {
    /*所有权限都已授予*/
    void onSuccess();

    /*有权限未被授予*/
    void onFailed();
}
