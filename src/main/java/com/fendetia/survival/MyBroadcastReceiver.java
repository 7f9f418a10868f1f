/*
 * Dispatches the four PnSDK broadcast actions by name and ignores any other action. On a passport
 * broadcast it reads the cached account and sends the jwt and uid to SDKWrapper. A payment
 * broadcast counts as a success only when a transaction id is present, and the result goes to
 * SDKWrapper with a toast. A request-payment broadcast starts a purchase using ids read from
 * SdCard. An ad-rewards broadcast reports "cancel" as a failure and "reward" as a success, and
 * only logs the other statuses.
 */
package com.fendetia.survival;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pn.sdk.PnSDK;

import java.util.Map;

import org.cocos2dx.javascript.SDKWrapper;

public class MyBroadcastReceiver extends BroadcastReceiver {
    final String TAG = "MyBroadcastReceiver";
    private Activity mActivity;

    public MyBroadcastReceiver(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (TextUtils.equals(action, "PnSDKPassportNotification")) {
            Log.v(TAG, "游戏接收到广播：PnSDKPassportNotification");
            Map<String, Object> cacheUserMap = PnSDK.getAccountInfo();
            // A null account map means no one is signed in, so nothing is sent to SDKWrapper.
            if (cacheUserMap == null) {
                Log.d(TAG, "游戏接收到PnSDKPassportNotification广播，账户没登录不向下执行代码");
                return;
            }
            String cacheUserUID = (String) cacheUserMap.get("uid");
            String cacheUserJWT = (String) cacheUserMap.get("jwt");
            int cacheUserAGE = (int) cacheUserMap.get("age");
            String cacheUserIDMD5 = (String) cacheUserMap.get("idmd5");
            String cacheUseraa_status = (String) cacheUserMap.get("aa-status");
            Log.d(TAG, "PnAccountInfo ," + "uid: " + cacheUserUID + " jwt: " + cacheUserJWT);
            SDKWrapper.getInstance().sendToken(cacheUserJWT,cacheUserUID); //将uid和jwt通过通道传到js
        } else if (TextUtils.equals(action, "PnSDKPaymentNotification")) {
            Log.v(TAG, "游戏接收到广播：PnSDKPaymentNotification");
            String productID = intent.getStringExtra("productid");
            String PnOrderID = intent.getStringExtra("nonce");
            String AppOrderID = intent.getStringExtra("orderid");
            String TransactionID = intent.getStringExtra("transactionid");
            // TextUtils.isEmpty is true for both a missing extra (null) and an empty string, so
            // both count as a failed payment.
            if(TextUtils.isEmpty(TransactionID)) {
                Log.d(TAG, "游戏广播接收，充值失败，transactionid is empty!");
                Toast.makeText(context, "recharge failed, please try again",Toast.LENGTH_SHORT).show();
                SDKWrapper.getInstance().isPaySuccess(false);
            } else {
                Log.d(TAG, "游戏广播接收，充值成功 " + productID);
                SDKWrapper.getInstance().isPaySuccess(true);
                Toast.makeText(context, "充值成功，发放奖励！！！",Toast.LENGTH_SHORT).show();
            }
        } else if (TextUtils.equals(action, "PnSDKRequestPaymentNotification")) {
            Log.v(TAG, "游戏接收到广播：PnSDKRequestPaymentNotification");
            String productID = intent.getStringExtra("productid");
            // SdCard.getString returns "" for a key that was never stored, so an empty order id
            // and nonce reach the SDK in that case. They fill the slots AdManager.pay uses for
            // appUserId and extraInfo, and the extras are null.
            String appOrderID = SdCard.getString(context, "serverId");
            String nonce = SdCard.getString(context, "nonce");
            Log.d(TAG, "需要发起购买的产品项ID: " + productID);
            PnSDK.payWithProductID((Activity) context, productID, appOrderID, nonce, null);
        } else if (TextUtils.equals(action, "PnSDKAdRewardsNotification")) {
            Log.v(TAG, "游戏接收到广播：PnSDKAdRewardsNotification");
            String adStatus = intent.getStringExtra("status");
            Log.d(TAG, "广告状态："+adStatus);
            // Only "cancel" and "reward" reach SDKWrapper. "start", "complete" and any unknown
            // status change nothing.
            if (TextUtils.equals(adStatus, "cancel")) {
                Log.d(TAG, "无广告，取消显示");
                SDKWrapper.getInstance().isRewardVideoSuccess(false);
            } else if (TextUtils.equals(adStatus, "start")) {
                Log.d(TAG, "广告显示开始");
            } else if (TextUtils.equals(adStatus, "complete")) {
                Log.d(TAG, "广告显示结束");
            } else if (TextUtils.equals(adStatus, "reward")) {
                Log.d(TAG, "玩家已观看广告，需发送广告奖励");
                String adLabel = intent.getStringExtra("label");
                // When the amount extra is missing it reads as -1, and it is only logged.
                int adAmount = intent.getIntExtra("amount", -1);
                Log.d(TAG, "label: " + adLabel + "  amount: " + adAmount);
                SDKWrapper.getInstance().isRewardVideoSuccess(true);
            }
        }
    }
}
