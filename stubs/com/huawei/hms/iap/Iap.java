/** Stand-in for HUAWEI IAP Kit's entry point (outside service, not available here). */
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }
}
