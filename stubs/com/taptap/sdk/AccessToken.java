/** Stand-in for the TapTap login token (outside service, not available here). */
package com.taptap.sdk;

public class AccessToken {
    public final String access_token;

    public AccessToken(String accessToken) {
        this.access_token = accessToken;
    }
}
