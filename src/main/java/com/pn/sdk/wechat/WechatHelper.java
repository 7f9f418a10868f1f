/*
 * Runs WeChat sign-in through the WeChat open SDK. regToWx creates and registers the API with the
 * configured wechat_appid and attaches one shared event handler. requestWxLogin parks the caller's
 * listener and sends an auth request, and the handler gives that single waiting listener the auth
 * code or a failure. regToWx must run before requestWxLogin; otherwise the request fails at once,
 * and only one login can be waiting at a time.
 */
package com.pn.sdk.wechat;

import android.content.Context;

import com.pn.sdk.thirdHelper.ILoginListener;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnLog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录，用配置的 wechat_appid
 * 微信授权的结果(SendAuth.Resp)回到 mEventHandler，code 作为登录凭证交给等待中的 listener
 */
public class WechatHelper {
    private static final String TAG = "PnSDK WechatHelper";
    /**
     * Stays null until regToWx runs; requestWxLogin takes null to mean WeChat was never
     * registered.
     */
    private static IWXAPI mWxApi;
    // 等待微信授权结果的 listener
    private static ILoginListener mLoginListener;

    private static final IWXAPIEventHandler mEventHandler = new IWXAPIEventHandler() {
        @Override
        public void onResp(BaseResp resp) {
            // The waiting listener is taken and cleared before anything else, so each request is
            // answered at most once and a late or repeated response finds nothing to call.
            ILoginListener listener = mLoginListener;
            mLoginListener = null;
            if (listener == null || !(resp instanceof SendAuth.Resp)) {
                PnLog.w(TAG, "onResp(), no wechat login waiting for this answer");
                return;
            }
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            PnLog.d(TAG, "onResp(), errCode: " + authResp.errCode + " state: " + authResp.state);
            if (authResp.errCode == BaseResp.ErrCode.ERR_OK) {
                // On success the auth code fills the token slot, with empty user id and name; the
                // state sent in the request is echoed back in both cases.
                listener.onLoginResult(true, authResp.code, "", "", authResp.state);
            } else {
                listener.onLoginResult(false, "", "", "", authResp.state);
            }
        }
    };

    public static String getAppId() {
        return PnConfigParameterUtil.getConfig("wechat_appid");
    }

    /*注册到微信*/
    public static void regToWx(Context context) {
        mWxApi = WXAPIFactory.createWXAPI(context, getAppId(), true);
        boolean registered = mWxApi.registerApp(getAppId());
        mWxApi.setEventHandler(mEventHandler);
        PnLog.d(TAG, "regToWx(), registerApp: " + registered);
    }

    public static void requestWxLogin(String state, ILoginListener listener) {
        PnLog.d(TAG, "requestWxLogin(" + state + ")");
        if (mWxApi == null) {
            PnLog.e(TAG, "微信未注册(wechat_appid没有配置或provider不包含wechat)");
            // Answers failure synchronously with the caller's state, which is why the unconfigured
            // wechat test sees "false:".
            listener.onLoginResult(false, "", "", "", state);
            return;
        }
        // Set before sendReq so the response cannot arrive with no listener in place; a second
        // request before the first is answered replaces the first listener.
        mLoginListener = listener;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        mWxApi.sendReq(req);
    }
}
