package com.pn.sdk.thirdHelper;

/**
 * 第三方登录结果回调
 * success: 是否登录成功; token: 第三方凭证(access token / id token);
 * userId, userName: 第三方账号信息(没有时为""); extra: 调用方传入的附加信息(没有时为"")
 */
public interface ILoginListener {
    void onLoginResult(boolean success, String token, String userId, String userName, String extra);
}
