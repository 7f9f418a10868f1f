/*
 * Lazy singleton over Huawei In-App Purchases. getPendingTransaction asks for owned consumable
 * purchases, parses each data string into InAppPurchaseDataMy and hands the list to the caller's
 * listener. onActivityResult only logs the codes it receives.
 */
package com.pn.sdk.huawei;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.pn.sdk.utils.PnLog;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 华为支付：查询已购未消耗的消耗型商品(补单)
 */
public class HuaweiIAPHelper {
    private static final String TAG = "PnSDK HuaweiIAPHelper";
    /**
     * Created on the first getInstance call; the synchronized method keeps it to a single
     * instance.
     */
    private static HuaweiIAPHelper instance;

    public interface InAppPurchaseDataListener {
        void onResultListener(List<InAppPurchaseDataMy> purchases);
    }

    public static synchronized HuaweiIAPHelper getInstance() {
        if (instance == null) {
            instance = new HuaweiIAPHelper();
        }
        return instance;
    }

    /**
     * 查询已拥有的消耗型商品，查询失败时回调空列表
     */
    public void getPendingTransaction(Activity activity, final InAppPurchaseDataListener listener) {
        PnLog.d(TAG, "getPendingTransaction()");
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        // Only consumable in-app products are queried.
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        Iap.getIapClient(activity).obtainOwnedPurchases(req).addOnCompleteListener(new OnCompleteListener<OwnedPurchasesResult>() {
            @Override
            public void onComplete(Task<OwnedPurchasesResult> task) {
                List<InAppPurchaseDataMy> purchases = new ArrayList<>();
                // A failed task still calls the listener, with an empty list rather than null.
                if (task.isSuccessful()) {
                    for (String purchaseData : task.getResult().getInAppPurchaseDataList()) {
                        try {
                            // Entries that fail to parse are logged and skipped, so three entries
                            // with one bad give two purchases.
                            purchases.add(new InAppPurchaseDataMy(purchaseData));
                        } catch (JSONException e) {
                            PnLog.e(TAG, "解析购买数据错误: " + purchaseData);
                        }
                    }
                } else {
                    PnLog.e(TAG, "obtainOwnedPurchases failed: " + task.getException());
                }
                PnLog.d(TAG, "已拥有的消耗型商品数量: " + purchases.size());
                listener.onResultListener(purchases);
            }
        });
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only logs the codes; nothing is read from the result data.
        PnLog.d(TAG, "onActivityResult(" + requestCode + ", " + resultCode + ")");
    }
}
