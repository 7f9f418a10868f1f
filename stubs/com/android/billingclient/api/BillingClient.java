/**
 * Stand-in for Google Play Billing's BillingClient (outside store, not available here): a store that
 * answers unpaid. Its catalogue and owned purchases are empty unless a test adds them with
 * addProduct / addPurchase (clear() empties both). Callbacks run synchronously on the caller's thread.
 */
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int OK = 0;
    }

    private static final List<ProductDetails> PRODUCTS = new ArrayList<>();
    private static final List<Purchase> PURCHASES = new ArrayList<>();

    /** Test-facing: puts a product into the store's catalogue. */
    public static synchronized void addProduct(ProductDetails productDetails) {
        PRODUCTS.add(productDetails);
    }

    /**
     * Test-facing: gives the user a purchase. Its type is the type of the catalogued product with the
     * same "productId", INAPP when that product is not in the catalogue.
     */
    public static synchronized void addPurchase(Purchase purchase) {
        PURCHASES.add(purchase);
    }

    /** Test-facing: empties the catalogue and the owned purchases. */
    public static synchronized void clear() {
        PRODUCTS.clear();
        PURCHASES.clear();
    }

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                for (ProductDetails details : PRODUCTS) {
                    if (details.getProductId().equals(product.productId)
                            && details.getProductType().equals(product.productType)) {
                        found.add(details);
                        break;
                    }
                }
            }
        }
        listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
        List<Purchase> owned = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : PURCHASES) {
                if (productType.equals(typeOf(purchase))) {
                    owned.add(purchase);
                }
            }
        }
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), owned);
    }

    private static String typeOf(Purchase purchase) {
        String productId;
        try {
            productId = new JSONObject(purchase.getOriginalJson()).optString("productId");
        } catch (JSONException e) {
            return ProductType.INAPP;
        }
        for (ProductDetails details : PRODUCTS) {
            if (details.getProductId().equals(productId)) {
                return details.getProductType();
            }
        }
        return ProductType.INAPP;
    }

    public static final class Builder {
        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
