/** Stand-in for a signed-in HUAWEI ID (outside service, not available here). */
package com.huawei.hms.support.account.result;

/**
 * Holds the open id, display name and id token of a sign-in, fixed at construction.
 */
public class AuthAccount {
    private final String openId;
    private final String displayName;
    private final String idToken;

    public AuthAccount(String openId, String displayName, String idToken) {
        this.openId = openId;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }
}
