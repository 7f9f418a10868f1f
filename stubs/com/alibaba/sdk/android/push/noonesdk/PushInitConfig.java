/** Stand-in for the Ali cloud push SDK (outside push service, not available here): its start settings. */
package com.alibaba.sdk.android.push.noonesdk;

import android.app.Application;

public class PushInitConfig {
    final String appKey;

    PushInitConfig(Builder builder) {
        appKey = builder.appKey;
    }

    public static class Builder {
        private String appKey;

        public Builder application(Application application) {
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder appSecret(String appSecret) {
            return this;
        }

        public PushInitConfig build() {
            return new PushInitConfig(this);
        }
    }
}
