// Stand-in for the Douyin (TikTok China) OpenSDK, which no registry serves
// (com.bytedance.sdk.open.aweme.common.model.BaseReq).
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
    public abstract int getType();
}
