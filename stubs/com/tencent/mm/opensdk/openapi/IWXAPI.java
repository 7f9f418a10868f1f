/**
 * Stand-in for the WeChat OpenSDK (WeChat app and service, not available here). The real WeChat app answers an
 * authorization request by opening the game's WXEntryActivity, which hands the answer to an IWXAPIEventHandler; this
 * project has no such activity, so the stand-in WeChat app answers the handler given to {@link #setEventHandler}
 * at once: "cancelled" unless a caller set an account with {@link #setAccount(String)}, then a code made from it.
 */
package com.tencent.mm.opensdk.openapi;

import android.util.Base64;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class IWXAPI {
    private static final String TAG = "IWXAPI";
    private static String account;
    private final String appId;
    private IWXAPIEventHandler eventHandler;

    /** The WeChat account the user would authorize; null means the user cancels. */
    public static void setAccount(String userAccount) {
        account = userAccount;
    }

    IWXAPI(String appId) {
        this.appId = appId;
    }

    public boolean registerApp(String appId) {
        Log.d(TAG, "registerApp " + appId);
        return true;
    }

    /** Stand-in only: the handler the game's WXEntryActivity would be (see the class comment). */
    public void setEventHandler(IWXAPIEventHandler handler) {
        eventHandler = handler;
    }

    public boolean sendReq(SendAuth.Req req) {
        Log.d(TAG, "sendReq, appId: " + appId + ", scope: " + req.scope + ", account: " + account);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.state = req.state;
        if (account == null) {
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        } else {
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.code = Base64.encodeToString((account + ":" + System.currentTimeMillis()).getBytes(), Base64.NO_WRAP);
        }
        if (eventHandler != null) {
            eventHandler.onResp(resp);
        }
        return true;
    }
}
