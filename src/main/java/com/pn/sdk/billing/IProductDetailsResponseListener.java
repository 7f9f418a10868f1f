package com.pn.sdk.billing;

import java.util.List;

/**
 * 查询商品详情的回调
 */
public interface IProductDetailsResponseListener {
    /**
     * @param list 商品详情列表；查询失败时为 null
     */
    void onPnProductDetailsResponse(List<ProductDetails> list);
}
