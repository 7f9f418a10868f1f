/*
 * Runs an Alipay payment on a worker thread by handing the still-encoded order string to
 * PayTask.payV2, then moves back to the UI thread to act on the result map. On status "9000" with
 * a product, it reports the order amount to DataHelper, sends a payment-end broadcast and calls
 * the product's Ali listener's onPaymentSuccess. Any other status with a product calls onCancel
 * and sends the broadcast with an empty last argument. The amount comes from getAmountOrderInfo,
 * which extracts total_amount from the biz_content JSON.
 */
package com.pn.sdk.ali;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.pn.sdk.api.Api;
import com.pn.sdk.bean.PnProduct;
import com.pn.sdk.thirdHelper.DataHelper;
import com.pn.sdk.utils.CometUtility;
import com.pn.sdk.utils.PnLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝支付
 *
 */
public class AliPayHelper {
    private static final String TAG = "PnSDK AliPayHelper";

    /**
     * 支付
     * @param activity
     * @param orderInfo
     *          - 支付宝订单信息字符串（URL编码），由 & 连接的参数组成，
     *          其中 biz_content 参数包含订单号、金额（total_amount）等信息。
     * @param product
     */
    public static void aliPay(final Activity activity, final String orderInfo,
                              final PnProduct product){
        PnLog.d(TAG,"aliPay()");

        //decode orderInfo.
        final String decodeOrderInfo = CometUtility.urldecode(orderInfo);

        // The decoded string is only logged; payV2 below receives the original encoded orderInfo.
        PnLog.i_permission(TAG,"aliPay(),decodeOrderInfo: " + decodeOrderInfo);
        PnLog.i_permission(TAG,"aliPay(),orderInfo: " + orderInfo);

        //新增一个任务 开启支付.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PnLog.d(TAG,"aliPay(),执行阿里支付");

                //构造PayTask 对象
                PayTask payTask = new PayTask(activity);

                //调用支付接口，获取支付结果
                Map<String,String> result = payTask.payV2(orderInfo,true);
                PnLog.d(TAG,"aliPay(),payV2 result: " + result.toString());

                // payV2 blocks on the worker thread, so the result handling is posted to the UI
                // thread. Listener callbacks and broadcasts therefore run on the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AliPayResult payResult = new AliPayResult(result);
                        String resultInfo = payResult.getResult();

                        String resultStatus = payResult.getResultStatus();

                        //判断resultStatus为9000则代表支付成功
                        if(TextUtils.equals(resultStatus,"9000")){
                            PnLog.v(TAG,"aliPay(),支付成功！payResult: "+payResult);

                            if(product != null){
                                // The amount is read from the encoded orderInfo, split by & before its
                                // biz_content is decoded.
                                String amount = getAmountOrderInfo(orderInfo);
                                try {
                                    // When getAmountOrderInfo finds nothing it returns "", and
                                    // Float.valueOf then throws NumberFormatException. That skips
                                    // only the DataHelper report; the broadcast and listener still
                                    // run. A total_amount of "12.50" is reported as 12.5f.
                                    DataHelper.paymentSuccess(activity,product.mProductID,
                                            Float.valueOf(amount), product.mOrderId,"cn","alipay");
                                } catch (NumberFormatException e) {
                                    PnLog.e(TAG,"aliPay(),total_amount 无法解析: " + amount);
                                }

                                //"支付宝支付成功，发送广播"
                                PnLog.i(TAG,"支付宝支付成功，发送广播");
                                // On success the order id is passed as both the third and the
                                // fourth argument; the failure branch passes "" as the fourth.
                                Api.getInstance().sendPaymentEndBroadcast(product.mProductID,
                                        "",product.mOrderId,product.mOrderId);

                                product.mAliListener.onPaymentSuccess();

                            }

                        }else{
                            //该笔支付结果，是失败的。
                            PnLog.e(TAG,"aliPay(),支付失败！"+payResult);

                            if(product != null){
                                // On failure the listener is called before the broadcast, while on
                                // success it is called after.
                                product.mAliListener.onCancel();

                                PnLog.e(TAG,"支付宝支付失败，发送广播");
                                Api.getInstance().sendPaymentEndBroadcast(product.mProductID,
                                        "",product.mOrderId,"");
                            }
                        }
                    }
                });
            }
        };

        // 在子线程中执行支付
        Thread payThread = new Thread(payRunnable);
        PnLog.d(TAG,"aliPay(),payThread.start() 执行任务");
        // aliPay returns as soon as the thread starts, and the outcome is delivered later through
        // the listener and broadcast.
        payThread.start();
    }

    /**
     * 将orderInfo按 & 拆分，然后从 biz_content 中获取"total_amount"对应的值
     */
    private static String getAmountOrderInfo(String orderInfo){
        PnLog.v(TAG,"**--"+"getAmountOrderInfo()"+"--**");
        // An empty string means no amount was found, and every early return hands it back
        // unchanged.
        String amount = "";

        if(TextUtils.isEmpty(orderInfo)){
            PnLog.d(TAG,"getAmountOrderInfo()>>"+"orderInfo is empty!");
            return amount;
        }

        // Letters and underscores are not changed by URL encoding, so both keys can be matched
        // directly in the encoded string.
        if(!orderInfo.contains("total_amount") || !orderInfo.contains("biz_content")){
            PnLog.d(TAG,"getAmountOrderInfo()>>"+"订单信息 不包含金额");
            return amount;
        }

        String[] infos = orderInfo.split("&");
        if(infos == null){
            PnLog.d(TAG,"getAmountOrderInfo()>>"+"infos is null!");
            return amount;
        }


        for(int i = 0; i < infos.length;i++){
            PnLog.d(TAG,"getAmountOrderInfo()>>"+"infos[" + i + "]" + infos[i]);

            // The first parameter containing biz_content decides the result, and the loop returns
            // right after it even if parsing failed.
            if(infos[i].contains("biz_content")){
                String bizContent;
                try {
                    // Takes the encoded value after '=' of this parameter and decodes it as the
                    // JSON.
                    bizContent = CometUtility.urldecode(infos[i].split("=")[1]);
                    PnLog.d(TAG,"getAmountOrderInfo()>>" + "biz_content"
                            +": " + bizContent);
                    JSONObject jsonObject = new JSONObject(bizContent);
                    // If the key is missing, getString throws JSONException and amount stays "".
                    amount = jsonObject.getString("total_amount");

                    PnLog.d(TAG,"getAmountOrderInfo()>>" + "total_amount"+": " + amount);
                } catch (JSONException e) {
                    PnLog.d(TAG,"getAmountOrderInfo()>>" + "get " + "total_amount"+" error");
                    e.printStackTrace();
                }
                return amount;
            }
        }

        // This point is reached only when no parameter contains biz_content.
        PnLog.d(TAG,"getAmountOrderInfo() end");
        return amount;
    }
}
