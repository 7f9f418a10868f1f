/*
 * Turns Billing Library product details into this package's ProductDetails by copying the id, the
 * type and the first offer's pricing into a JSON object, then building ProductDetails from its
 * text. formatPrice and getPriceDouble share the same micros-to-units conversion and trailing-zero
 * trimming. formatPrice produces display text with a currency symbol, and getPriceDouble produces
 * a number.
 */
package com.pn.sdk.billing;

import com.android.billingclient.api.BillingClient;
import com.pn.sdk.utils.PnLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ProductDetails 辅助类
 */
public class ProductDetailsHelper {

    private static final String TAG = "PnSDK ProductDetailsHelper";

    /**
     * Returns null rather than an empty list for null or empty input. Items whose conversion
     * returns null are dropped, so the result can be shorter than the input, or empty.
     */
    public static List<ProductDetails> convertToPnProductDetailsList(List<com.android.billingclient.api.ProductDetails> googleDetailsList) {
        if (googleDetailsList == null || googleDetailsList.size() == 0) return null;

        List<ProductDetails> pnDetailsList = new ArrayList<>();
        ProductDetails pnDetails;
        for (com.android.billingclient.api.ProductDetails googleDetails : googleDetailsList) {
            pnDetails = convertToPnProductDetails(googleDetails);

            if (pnDetails != null) {
                pnDetailsList.add(pnDetails);
            }
        }
        return pnDetailsList;
    }

    /**
     * The keys written here are the ones ProductDetails reads. Types other than INAPP and SUBS get
     * only productId and type, so their price getters return defaults.
     */
    private static ProductDetails convertToPnProductDetails(com.android.billingclient.api.ProductDetails googleProductDetails) {
        if (googleProductDetails == null) {
            PnLog.e(TAG, "convertToPnProductDetails productDetails cannot be null");
            return null;
        }

        JSONObject productDetailsJsonObj = new JSONObject();
        try {
            productDetailsJsonObj.put("productId", googleProductDetails.getProductId());
            productDetailsJsonObj.put("type", googleProductDetails.getProductType());

            if (googleProductDetails.getProductType().equals(BillingClient.ProductType.INAPP)) {
                com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails offerDetails = googleProductDetails.getOneTimePurchaseOfferDetails();

                if (offerDetails != null) {
                    long priceAmountMicros = offerDetails.getPriceAmountMicros();
                    String priceCurrencyCode = offerDetails.getPriceCurrencyCode();

                    productDetailsJsonObj.put("displayPrice", formatPrice(priceAmountMicros, priceCurrencyCode));
                    productDetailsJsonObj.put("price", getPriceDouble(priceAmountMicros));

                    productDetailsJsonObj.put("price_symbol", offerDetails.getFormattedPrice());
                    productDetailsJsonObj.put("price_amount_micros", priceAmountMicros);
                    productDetailsJsonObj.put("price_currency_code", priceCurrencyCode);
                }
            }

            if (googleProductDetails.getProductType().equals(BillingClient.ProductType.SUBS)) {
                List<com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails> offerDetails = googleProductDetails.getSubscriptionOfferDetails();

                // Only the first offer and its first pricing phase are used, so a subscription
                // with several offers or phases is priced by whichever the library lists first.
                if (offerDetails != null && offerDetails.size() > 0) {
                    com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails = offerDetails.get(0);
                    long priceAmountMicros = subscriptionOfferDetails.getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
                    String priceCurrencyCode = subscriptionOfferDetails.getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                    productDetailsJsonObj.put("displayPrice", formatPrice(priceAmountMicros, priceCurrencyCode));
                    productDetailsJsonObj.put("price", getPriceDouble(priceAmountMicros));

                    productDetailsJsonObj.put("price_symbol", subscriptionOfferDetails.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                    productDetailsJsonObj.put("price_amount_micros", priceAmountMicros);
                    productDetailsJsonObj.put("price_currency_code", priceCurrencyCode);
                }
            }

            // Only JSONException is caught here, so the constructor's IllegalArgumentException for
            // an empty id or type propagates to the caller.
            return new ProductDetails(productDetailsJsonObj.toString());
        } catch (JSONException e) {
            PnLog.e(TAG, "ProductDetails convertTo PnProductDetails error:" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 格式化价格
     *
     * @param priceAmountMicros  商品的价格（以微为单位）
     * @param priceCurrencyCode 商品计价的货币代码
     * @return 经过格式化处理的商品价格
     */
    public static String formatPrice(double priceAmountMicros, String priceCurrencyCode) {
        String price;
        // 商品价格以微为单位，利用 DecimalFormat 类将价格转化为以货币为单位。
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // The division happens in double, so 1990000 micros gives 1.99. The "0.00" pattern uses
        // the default locale, so the separator may not be '.'.
        price = decimalFormat.format(priceAmountMicros / (1000 * 1000));
        // 把 0.00 后多余的零去掉
        Currency currency = Currency.getInstance(priceCurrencyCode);

        // Trimming the zeros and then restoring two decimals means whole amounts lose their
        // decimals while others keep two. So "2.00" becomes "2", and "1.50" becomes "1.5" and then
        // "1.50" again.
        if (price.indexOf(".") > 0) {
            price = price.replaceAll("0+?$", "");
            //如最后一位是.则去掉
            price = price.replaceAll("[.]$", "");

            if (price.indexOf(".") > 0) {
                price = decimalFormat.format(Double.valueOf(price));
            }
        }
        // 拼接货币符号
        price = currency.getSymbol() + price;
        PnLog.d(TAG, "格式化价格：" + "formatPrice" + "(" + priceAmountMicros + "," + priceCurrencyCode + ") >> " + price);

        return price;
    }

    public static double getPriceDouble(double priceAmountMicros) {
        String price;
        // 商品价格以微为单位，利用 DecimalFormat 类将价格转化为以货币为单位。
        // 固定使用 "." 作为小数点，以便 Double.valueOf 能够解析。
        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        // Locale.US symbols keep '.' as the separator, so the checks below and Double.valueOf see
        // the form they expect.
        price = decimalFormat.format(priceAmountMicros / (1000 * 1000));
        // 把 0.00 后多余的零去掉


        if (price.indexOf(".") > 0) {
            price = price.replaceAll("0+?$", "");
            //如最后一位是.则去掉
            price = price.replaceAll("[.]$", "");

            if (price.indexOf(".") > 0) {
                price = decimalFormat.format(Double.valueOf(price));
            }
        }


        // The trimming never changes the numeric value, so the result is the amount rounded to two
        // decimals. For example, 2500000 micros goes "2.50", "2.5", "2.50" and then becomes 2.5.
        return Double.valueOf(price);
    }

}
