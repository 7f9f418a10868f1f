/** Stand-in for the Ali cloud push SDK (outside push service, not available here): keeps its calls in CloudPushService.CALLS. */
package com.alibaba.sdk.android.push.noonesdk;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static final CloudPushService SERVICE = new CloudPushService();

    public static void init(PushInitConfig config) {
        // The secret is not logged.
        CloudPushService.record("init:" + config.appKey);
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
