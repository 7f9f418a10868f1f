/*
 * Callback that receives a device ID string through onDeviceId.
 */
package com.pn.sdk.utils;

/**
 * 获取设备id的回调
 */
public interface IDeviceIdListener {
    void onDeviceId(String deviceId);
}
