/** Stand-in for the Ali cloud push SDK (outside push service, not available here): its result callback. */
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
