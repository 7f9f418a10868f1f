/** Stand-in for the Ali number-auth (one-click login) SDK's TokenResultListener (outside service, not available here). */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String token);

    void onTokenFailed(String reason);
}
