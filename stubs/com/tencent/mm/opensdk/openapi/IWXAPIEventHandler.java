/** Stand-in for the WeChat OpenSDK's answer handler (WeChat app and service, not available here). */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
