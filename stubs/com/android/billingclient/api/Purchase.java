/**
 * Stand-in for Google Play Billing's Purchase (outside store, not available here): a purchase read from
 * its JSON ("productId", "orderId", "acknowledged"; a missing "acknowledged" counts as not acknowledged).
 * The signature is not checked.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged", false);
    }
}
