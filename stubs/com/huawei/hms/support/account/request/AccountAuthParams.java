/** Stand-in for HUAWEI Account Kit's sign-in parameters (outside service, not available here). */
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams(false);

    /** Whether the sign-in answers with an id token. */
    public final boolean idToken;

    AccountAuthParams(boolean idToken) {
        this.idToken = idToken;
    }
}
