/*
 * Wraps the PnSDK calls the game makes for app reviews, purchases, price lookup, the user center
 * and re-login, behind one shared instance. pay turns a game-side point id into a store product id
 * and starts the purchase. checkPrice asks PnSDK for the details of the same set of product ids
 * and passes the prices to SDKWrapper from the listener. Most calls attach an extras map keyed
 * "roleid", and "level" where a level is given. The class holds no mutable state of its own, so
 * the calls have no required order.
 */
package com.fendetia.survival;

import android.app.Activity;
import android.util.Log;

import com.pn.sdk.PnSDK;
import com.pn.sdk.billing.IProductDetailsResponseListener;
import com.pn.sdk.billing.ProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.SDKWrapper;

public class AdManager {
    private AdManager() {
    }
    /**
     * Created when the class loads, so getInstance only hands back this one object and every
     * caller shares it.
     */
    private static final AdManager AD_MANAGER = new AdManager();
    private static final String TAG = AdManager.class.getSimpleName();

    public synchronized static AdManager getInstance() {
        return AD_MANAGER;
    }

    /**
     * Forwards the rating, the review title and the server id to PnSDK.appReview, with the role id
     * and level in the extras map.
     */
    public void gameScore(Activity activity, String appScore, String appScoreTitle, String serverId, String roleId, String rolelevel) {
        Map<String, String> extra = new HashMap<>();
        extra.put("roleid", roleId);
        extra.put("level", rolelevel);
        PnSDK.appReview(activity, appScore, //APP评分
                appScoreTitle, //APP评论标题
                serverId, //服务器ID
                extra);
    }

    /**
     * 支付
     **/
    public void pay(final Activity activity, String iapId, String appUserId, String extraInfo, String roleId, String rolelevel) {
        // Extras use the same "roleid" and "level" keys as gameScore.
        Map<String, String> extra = new HashMap<>();
        extra.put("roleid", roleId);
        extra.put("level", rolelevel);
        //根据不同点位给出商品ID，未匹配的点位直接作为商品ID
        String productId = iapId;
        // A null iapId makes this string switch throw NullPointerException before PnSDK is called.
        // Several point ids share one product: "7" and "40000" both become
        // "com.fendetia.survival.02". An id with no case, such as "999", falls through unchanged
        // and is sent as the product id itself.
        switch (iapId) {
            case "800":
            case "40001":
                productId = "com.fendetia.survival.05";
                break;
            case "1":
            case "201":
                productId = "com.fendetia.survival.01";
                break;
            case "7":
            case "9":
            case "10001":
            case "20001":
            case "30001":
            case "40000":
            case "60001":
            case "70001":
                productId = "com.fendetia.survival.02";
                break;
            case "72":
            case "202":
            case "801":
            case "70002":
                productId = "com.fendetia.survival.03";
                break;
            case "73":
            case "203":
            case "802":
            case "70003":
            case "40010":
            case "40020":
                productId = "com.fendetia.survival.04";
                break;
            case "19":
            case "74":
            case "204":
            case "209":
            case "210":
            case "211":
            case "212":
            case "213":
            case "811":
            case "10002":
            case "20002":
            case "30002":
            case "60002":
            case "70004":
            case "40011":
                productId = "com.fendetia.survival.06";
                break;
            case "75":
            case "205":
            case "206":
            case "215":
            case "218":
            case "221":
            case "224":
            case "227":
            case "230":
            case "10003":
            case "20003":
            case "30003":
            case "40030":
            case "40031":
            case "40040":
            case "40041":
            case "40050":
            case "40051":
            case "40060":
            case "60003":
            case "812":
            case "40021":
            case "50003":
            case "813":
                productId = "com.fendetia.survival.07";
                break;
            case "29":
            case "39":
            case "76":
            case "821":
                productId = "com.fendetia.survival.08";
                break;
            case "77":
            case "207":
            case "208":
            case "216":
            case "219":
            case "222":
            case "225":
            case "228":
            case "231":
            case "10004":
            case "20004":
            case "30004":
            case "60004":
            case "50001":
            case "822":
            case "50004":
                productId = "com.fendetia.survival.09";
                break;
            case "823":
            case "50002":
            case "50005":
                productId = "com.fendetia.survival.10";
                break;
            case "78":
            case "214":
            case "217":
            case "220":
            case "223":
            case "226":
            case "229":
            case "232":
            case "40061":
            case "10005":
            case "20005":
            case "30005":
            case "60005":
                productId = "com.fendetia.survival.11";
                break;
            case "10006":
            case "20006":
            case "30006":
            case "60006":
                productId = "com.fendetia.survival.12";
                break;
            // From here on, each case maps exactly one point id to its own product id.
            case "101":
                productId = "com.fendetia.survival.120";
                break;
            case "401":
                productId = "com.fendetia.survival.300";
                break;
            case "102":
                productId = "com.fendetia.survival.680";
                break;
            case "301":
                productId = "com.fendetia.survival.1200";
                break;
            case "402":
                productId = "com.fendetia.survival.1280";
                break;
            case "403":
                productId = "com.fendetia.survival.1281";
                break;
            case "103":
                productId = "com.fendetia.survival.1680";
                break;
            case "601":
                productId = "com.fendetia.survival.3000";
                break;
            case "404":
                productId = "com.fendetia.survival.3280";
                break;
            case "104":
                productId = "com.fendetia.survival.3680";
                break;
            case "3":
                productId = "com.fendetia.survival.8800";
                break;
            case "302":
                productId = "com.fendetia.survival.6800";
                break;
            case "602":
                productId = "com.fendetia.survival.9800";
                break;
            case "105":
                productId = "com.fendetia.survival.9880";
                break;
            case "106":
                productId = "com.fendetia.survival.20880";
                break;

        }
        // This logs the final id, whether it was mapped or passed through, so a wrong mapping
        // shows up here.
        Log.w(TAG, "pay: productId============" + productId);
        // The purchase outcome is not returned here. MyBroadcastReceiver reacts to the PnSDK
        // payment broadcasts.
        PnSDK.payWithProductID(activity, productId, appUserId, extraInfo, extra);
    }

    //价格查询
    public void checkPrice(Activity activity) {
        Log.w(TAG, "checkPrice: 开始查询价格=====");
        // These 27 ids are exactly the products the switch in pay can produce. A product added
        // there needs adding here too, or its price is never fetched.
        ArrayList<String> productIdList = new ArrayList<String>();
        productIdList.add("com.fendetia.survival.01");
        productIdList.add("com.fendetia.survival.02");
        productIdList.add("com.fendetia.survival.03");
        productIdList.add("com.fendetia.survival.04");
        productIdList.add("com.fendetia.survival.05");
        productIdList.add("com.fendetia.survival.06");
        productIdList.add("com.fendetia.survival.07");
        productIdList.add("com.fendetia.survival.08");
        productIdList.add("com.fendetia.survival.09");
        productIdList.add("com.fendetia.survival.10");
        productIdList.add("com.fendetia.survival.11");
        productIdList.add("com.fendetia.survival.12");
        productIdList.add("com.fendetia.survival.120");
        productIdList.add("com.fendetia.survival.300");
        productIdList.add("com.fendetia.survival.680");
        productIdList.add("com.fendetia.survival.1200");
        productIdList.add("com.fendetia.survival.1280");
        productIdList.add("com.fendetia.survival.1281");
        productIdList.add("com.fendetia.survival.1680");
        productIdList.add("com.fendetia.survival.3000");
        productIdList.add("com.fendetia.survival.3280");
        productIdList.add("com.fendetia.survival.3680");
        productIdList.add("com.fendetia.survival.6800");
        productIdList.add("com.fendetia.survival.8800");
        productIdList.add("com.fendetia.survival.9800");
        productIdList.add("com.fendetia.survival.9880");
        productIdList.add("com.fendetia.survival.20880");
        // The map is final so the listener can fill it. It is built fresh for each checkPrice
        // call, so prices from an earlier query are not carried over.
        final HashMap<String, String> map = new HashMap<>();
        Log.w(TAG, "checkPrice: new HashMap==========");
        PnSDK.queryWithProducts(activity, productIdList, new IProductDetailsResponseListener() {
            @Override
            public void onPnProductDetailsResponse(List<ProductDetails> list) {
                // A null list ends the query with only a log line, and SDKWrapper receives
                // nothing. An empty list skips the loop, so setPriceMap is never called either.
                if (list == null) {
                    Log.w(TAG, "checkPrice: 查询价格失败==========");
                    return;
                }
                for (ProductDetails productDetails : list) {
                    String id = productDetails.getProductId();
                    String price = productDetails.getDisplayPrice();
                    Log.w(TAG, "checkPrice: 价格查询成功，充值项ID" + id);
                    Log.w(TAG, "checkPrice: 价格查询成功，金额是" + price);
                    // The same map instance is handed to setPriceMap after every entry, so the
                    // last call holds all prices. With two products, for example, it is called
                    // twice, the second time with both entries. A repeated product id overwrites
                    // its earlier price.
                    map.put(id, price);
                    SDKWrapper.getInstance().setPriceMap(map);
                }

            }
        });

    }

    /**
     * 调用用户中心
     **/
    public void userCenter(Activity activity, String roleId) {
        // Only the role id goes in the extras, and the three string arguments are passed empty.
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("roleid", roleId);
        PnSDK.userCenter(activity, "",
                "",
                "",
                extra);//拓展字段
    }

    /**
     * Signing out and then signing in at once sends the player straight back into the PnSDK login
     * instead of leaving them signed out.
     */
    public void logout(Activity activity) {
        PnSDK.signOut(activity);
        PnSDK.signIn(activity);
    }
}
