/*
 * Shows the splash layout, starts PnSDK with the credentials from Parameter and a language code
 * taken from the device locale, then opens MainActivity after 2000 ms and finishes itself. The
 * back key is consumed while the splash is up. onDestroy clears the handler so a destroyed splash
 * cannot launch the game.
 */
package com.fendetia.survival;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.pn.sdk.PnSDK;

import java.util.Locale;

/**
 * 闪屏界面
 */
public class SplashActivity extends Activity {
    private static final String TAG = "SplashActivity";
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        initPnSDK();
    }

    private void initPnSDK() {
        //根据语言适配手游侧id标识
        String language = Locale.getDefault().getLanguage();
        String localeTag = language + "-" + Locale.getDefault().getCountry();//语言+国家代码
        Log.w(TAG,"PnSDK_init: 地区加语言=========="+localeTag);
        // For example, locale zh_CN becomes "cn", while zh_TW or zh_HK becomes "tw". A non-Chinese
        // language such as "en" from en_US is passed on unchanged.
        if(language.equals("zh")) {
            if(localeTag.equals("zh-CN")){
                language = "cn";
            }else{
                language = "tw";
            }
        }
        // PnSDK is started before the delayed launch is scheduled, so MainActivity always opens
        // after startWithAppID has been called.
        PnSDK.startWithAppID(SplashActivity.this, Parameter.APPID, Parameter.APPKEY, Parameter.CHANNEL, language);//填入游戏方获取的id和秘钥
        startGame();
    }

    /**
     * 启动游戏（闪屏结束）
     */
    private void startGame() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);

                SplashActivity.this.finish();

                Log.w(TAG,"SplashActivityFinish: 闪屏结束，启动游戏======================");
            }
        }, 2000);    //闪屏时间

    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null); // 重建时不再启动游戏
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is swallowed. Repeats from a held key fall through to the
        // default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {    //屏蔽back键
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
