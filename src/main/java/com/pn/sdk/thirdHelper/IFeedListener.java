package com.pn.sdk.thirdHelper;

/**
 * 分享结果回调
 * success: 是否分享成功; message: 成功时为帖子id(post id)，失败时为原因
 */
public interface IFeedListener {
    void onFeedResult(boolean success, String message);
}
