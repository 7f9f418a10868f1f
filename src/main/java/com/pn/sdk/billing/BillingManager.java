/*
 * Google Play Billing wrapper in which each instance owns one BillingClient. Each query method
 * starts a connection and, once setup succeeds, runs one asynchronous INAPP query that reports to
 * the caller's listener. Ending the connection is left to the caller. The two static fields are
 * shared by all instances across the process.
 */
package com.pn.sdk.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.pn.sdk.utils.PnLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play 结算
 * <p>
 * 每个 BillingManager 持有自己的 BillingClient，查询时先连接，用完由调用方 billingClientEndConnection()。
 */
public class BillingManager {
    private static final String TAG = "PnSDK BillingManager";

    // 正在补单的订单号
    public static List<String> repayOrderIdList = new ArrayList<>();
    // 正在购买的订单号，与之相同的未确认购买项不补单
    public static String mPurchasingOrderId = "";

    /**
     * Exactly one client per manager; every query call reconnects this same client.
     */
    private final BillingClient mBillingClient;

    /**
     * @param listener 购买结果回调；为 null 时只记录日志
     */
    public BillingManager(Activity activity, PurchasesUpdatedListener listener) {
        // A null argument is replaced so the builder gets a listener in every case; purchase
        // updates sent to such a manager are only logged.
        if (listener == null) {
            listener = new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    PnLog.d(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode() + " " + purchases);
                }
            };
        }
        // enablePendingPurchases() is set on every client built here.
        mBillingClient = BillingClient.newBuilder(activity)
                .setListener(listener)
                .enablePendingPurchases()
                .build();
    }

    /**
     * 查询未确认的购买项（INAPP），没有或出错时回调 null
     */
    public void queryUnacknowlegePurchase(final IPurchaseResponseListener listener) {
        PnLog.d(TAG, "queryUnacknowlegePurchase()");
        // Every call starts a new connection, and the query runs only inside
        // onBillingSetupFinished.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A failed connection reports null, the same as a failed query, so the caller
                // cannot tell the two apart.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    PnLog.e(TAG, "queryUnacknowlegePurchase() 连接失败: " + billingResult.getDebugMessage());
                    listener.onPurchaseResponse(null);
                    return;
                }
                mBillingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            PnLog.e(TAG, "queryPurchasesAsync 失败: " + result.getDebugMessage());
                            listener.onPurchaseResponse(null);
                            return;
                        }
                        // Keeps only purchases whose isAcknowledged() is false. For example, three
                        // purchases with one acknowledged give a list of two; if all are
                        // acknowledged the list is empty, not null.
                        List<Purchase> unacknowledged = new ArrayList<>();
                        for (Purchase purchase : purchases) {
                            if (!purchase.isAcknowledged()) {
                                unacknowledged.add(purchase);
                            }
                        }
                        PnLog.d(TAG, "未确认的购买项: " + unacknowledged.size());
                        listener.onPurchaseResponse(unacknowledged);
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is only logged, and the listener is not called from here.
                PnLog.w(TAG, "queryUnacknowlegePurchase() onBillingServiceDisconnected");
            }
        });
    }

    /**
     * 查询商品详情（INAPP），把 BillingClient 的结果原样交给 listener
     */
    public void queryProductDetails(List<String> productIds, final ProductDetailsResponseListener listener) {
        PnLog.d(TAG, "queryProductDetails(): " + productIds);
        // The product list is built before connecting, with every id typed as INAPP. It is final
        // so the setup callback can use it later.
        final List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productId : productIds) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    PnLog.e(TAG, "queryProductDetails() 连接失败: " + billingResult.getDebugMessage());
                    // On a failed connection the listener gets the failing BillingResult and an
                    // empty list, so callers must check the response code, as
                    // PnSDK.queryWithProducts does.
                    listener.onProductDetailsResponse(billingResult, new ArrayList<ProductDetails>());
                    return;
                }
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
                // The caller's listener is handed straight to the query, so it receives
                // BillingClient's result without any filtering.
                mBillingClient.queryProductDetailsAsync(params, listener);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // As in the purchase query, a disconnect leaves the listener uncalled.
                PnLog.w(TAG, "queryProductDetails() onBillingServiceDisconnected");
            }
        });
    }

    public void billingClientEndConnection() {
        PnLog.d(TAG, "billingClientEndConnection()");
        // None of the query methods in this class end the connection themselves; the caller owns
        // this step once its result has arrived.
        mBillingClient.endConnection();
    }
}
