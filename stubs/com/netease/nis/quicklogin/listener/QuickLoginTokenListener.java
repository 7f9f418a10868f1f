/** Stand-in for the Netease one-click login token listener (carrier service, not available here). */
package com.netease.nis.quicklogin.listener;

public interface QuickLoginTokenListener {
    void onGetTokenSuccess(String YDToken, String accessCode);

    void onCancelGetToken();
}
