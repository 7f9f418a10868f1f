/** Stand-in for HUAWEI IAP Kit's owned-purchases answer (outside service, not available here). */
package com.huawei.hms.iap.entity;

import java.util.List;

public class OwnedPurchasesResult {
    private final List<String> inAppPurchaseDataList;

    public OwnedPurchasesResult(List<String> inAppPurchaseDataList) {
        this.inAppPurchaseDataList = inAppPurchaseDataList;
    }

    /** The purchase data JSON strings. */
    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }
}
