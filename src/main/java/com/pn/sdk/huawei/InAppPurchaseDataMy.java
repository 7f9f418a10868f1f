/*
 * Parses an in-app purchase data JSON string and keeps only its product ID and consumption state.
 */
package com.pn.sdk.huawei;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 华为支付购买数据(InAppPurchaseData JSON)中用到的字段
 */
public class InAppPurchaseDataMy {
    private final String productId;
    // 0: 未消耗  1: 已消耗
    private final int consumptionState;

    public InAppPurchaseDataMy(String inAppPurchaseData) throws JSONException {
        JSONObject json = new JSONObject(inAppPurchaseData);
        productId = json.optString("productId");
        // A missing consumptionState reads as 0, the same as not consumed; a missing productId
        // reads as an empty string.
        consumptionState = json.optInt("consumptionState", 0);
    }

    public String getProductId() {
        return productId;
    }

    public int getConsumptionState() {
        return consumptionState;
    }
}
