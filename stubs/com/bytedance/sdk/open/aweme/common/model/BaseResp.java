// Stand-in for the Douyin (TikTok China) OpenSDK, which no registry serves
// (com.bytedance.sdk.open.aweme.common.model.BaseResp).
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {
    public static final int OK = 0;
    public static final int CANCEL = -2;
    public int errorCode;
    public String errorMsg;

    public abstract int getType();

    public boolean isSuccess() {
        return errorCode == OK;
    }
}
