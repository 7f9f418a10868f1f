/** Stand-in for the Cocos2d-x game's Java-to-script bridge (the game's scripts are not available here): logs and keeps what is handed to them. */
package org.cocos2dx.javascript;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDKWrapper {
    private static final String TAG = "SDKWrapper";
    private static final SDKWrapper INSTANCE = new SDKWrapper();
    /** A copy of the last price map (product id -> display price), null until set. */
    public Map<String, String> priceMap;
    /** The last token and uid sent, null until sent. */
    public String jwt;
    public String uid;
    /** Every pay and reward-video result, in order. */
    public final List<Boolean> payResults = new ArrayList<>();
    public final List<Boolean> rewardResults = new ArrayList<>();

    public static SDKWrapper getInstance() {
        return INSTANCE;
    }

    public void setPriceMap(Map<String, String> map) {
        priceMap = new HashMap<>(map);
        Log.d(TAG, "setPriceMap: " + priceMap);
    }

    public void sendToken(String jwt, String uid) {
        this.jwt = jwt;
        this.uid = uid;
        Log.d(TAG, "sendToken: uid=" + uid + ", jwt=" + jwt);
    }

    public void isPaySuccess(boolean success) {
        payResults.add(success);
        Log.d(TAG, "isPaySuccess: " + success);
    }

    public void isRewardVideoSuccess(boolean success) {
        rewardResults.add(success);
        Log.d(TAG, "isRewardVideoSuccess: " + success);
    }
}
