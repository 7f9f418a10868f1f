package com.pn.sdk.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * 查询购买项的回调
 */
public interface IPurchaseResponseListener {
    /**
     * @param list 未确认的购买项；没有或查询出错时为 null 或空列表
     */
    void onPurchaseResponse(List<Purchase> list);
}
