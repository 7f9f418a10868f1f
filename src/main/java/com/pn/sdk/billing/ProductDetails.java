/*
 * Wraps one product's JSON text and parses it once in the constructor. Each getter reads a field
 * from that parsed object, and toString hands back the unparsed text.
 */
package com.pn.sdk.billing;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情信息
 * <p>
 * 查询商品信息时，我们会封装返回查询的商品详情列表 List<ProductDetails>。
 * <p>
 * 商品的信息，数据来源是从 GooglePlay 查询商品详情接口返回的结果。
 * 所以可以直接通过 ProductDetails 对象获取 GooglePlayConsole 配置的商品信息。
 */
public class ProductDetails {
    private final String productDetailsJsonStr;
    private final JSONObject detailsJsonObj;

    /**
     * Malformed JSON raises JSONException, and a missing or empty productId or type raises
     * IllegalArgumentException, so every instance has both fields.
     */
    public ProductDetails(String productDetailsJsonStr) throws JSONException {
        this.productDetailsJsonStr = productDetailsJsonStr;
        detailsJsonObj = new JSONObject(productDetailsJsonStr);

        String productId = detailsJsonObj.optString("productId");
        if (TextUtils.isEmpty(productId)) {
            throw new IllegalArgumentException("productId cannot be empty.");
        }

        String productType = detailsJsonObj.optString("type");
        if (TextUtils.isEmpty(productType)) {
            throw new IllegalArgumentException("ProductType cannot be empty.");
        }
    }

    public String getProductId() {
        return detailsJsonObj.optString("productId");
    }

    public String getProductType() {
        return detailsJsonObj.optString("type");
    }

    /**
     * As with the other string getters, optString yields an empty string when the key is absent,
     * as happens for products that have no offer details.
     */
    public String getDisplayPrice() {
        return detailsJsonObj.optString("displayPrice");
    }

    public String getPriceSymbol() {
        return detailsJsonObj.optString("price_symbol");
    }

    /**
     * An absent price gives NaN here, while an absent price_amount_micros gives 0 below.
     */
    public double getPrice() {
        return detailsJsonObj.optDouble("price");
    }

    public long getPriceAmountMicros() {
        return detailsJsonObj.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return detailsJsonObj.optString("price_currency_code");
    }

    @Override
    public String toString() {
        return productDetailsJsonStr;
    }
}
