/**
 * Stand-in for HUAWEI IAP Kit's client (outside service, not available here): the user owns no purchases unless a
 * test's own call sets purchase data (InAppPurchaseData JSON strings) with {@link #setOwnedPurchases(String...)}.
 */
package com.huawei.hms.iap;

import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IapClient {
    private static final List<String> ownedConsumables = new ArrayList<>();

    public interface PriceType {
        int IN_APP_CONSUMABLE = 0;
    }

    /** The owned, not yet consumed consumable purchases (InAppPurchaseData JSON each); none clears them. */
    public static void setOwnedPurchases(String... inAppPurchaseData) {
        ownedConsumables.clear();
        ownedConsumables.addAll(Arrays.asList(inAppPurchaseData));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> list = new ArrayList<>();
        if (req.getPriceType() == PriceType.IN_APP_CONSUMABLE) {
            list.addAll(ownedConsumables);
        }
        Log.d("IapClient", "obtainOwnedPurchases, priceType: " + req.getPriceType() + ", owned: " + list.size());
        return new Task<OwnedPurchasesResult>(new OwnedPurchasesResult(list), null);
    }
}
