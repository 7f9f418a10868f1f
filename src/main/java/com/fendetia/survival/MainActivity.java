/*
 * Hosts the game on top of AppActivity and connects it to PnSDK. Activity results are passed on to
 * PnSDK, and a MyBroadcastReceiver listening for four PnSDK actions is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.fendetia.survival;

import android.content.Intent;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.pn.sdk.PnSDK;

import org.cocos2dx.javascript.AppActivity;

public class MainActivity extends AppActivity {

    private static final String TAG = "MainActivity";

    private MyBroadcastReceiver myBroadcastReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBroadcastReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles the result first, and then every result is also given to PnSDK.
        PnSDK.onActivityResult(requestCode, resultCode, data);
    }

    private void registerBroadcastReceiver() {
        myBroadcastReceiver = new MyBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PnSDKPassportNotification");
        intentFilter.addAction("PnSDKRequestPaymentNotification");
        intentFilter.addAction("PnSDKPaymentNotification");
        intentFilter.addAction("PnSDKAdRewardsNotification");
        //注册接收器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this
            // receiver. Older versions use the two-argument call, which has no flag.
            registerReceiver(myBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myBroadcastReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate. The receiver holds this activity, so
        // leaving it registered would keep the destroyed activity referenced.
        unregisterReceiver(myBroadcastReceiver);
    }
}
