// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves (modelbase.BaseReq: the code imports this class from both
// layouts of that SDK, so both exist): a request to or from WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();
}
