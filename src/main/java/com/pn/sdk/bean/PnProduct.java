/*
 * Mutable holder for the product id, the order id and the listener that receives an Alipay success
 * or cancel.
 */
package com.pn.sdk.bean;

/**
 * 支付中的商品：商品 id、订单号和支付宝支付结果回调
 */
public class PnProduct {
    public String mProductID;
    public String mOrderId;
    public AliListener mAliListener;

    public interface AliListener {
        void onPaymentSuccess();

        void onCancel();
    }
}
