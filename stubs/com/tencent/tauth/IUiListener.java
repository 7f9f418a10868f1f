/** Stand-in for the QQ connect SDK's answer listener (QQ app and service, not available here). */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onCancel();
}
