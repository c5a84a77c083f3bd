// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves (openapi.IWXAPIEventHandler).
// The code implements it with the request/response classes of either layout of that SDK, so it offers both
// (as default methods: each implementation overrides the pair it knows).
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    default void onReq(com.tencent.mm.sdk.modelbase.BaseReq req) {
    }

    default void onResp(com.tencent.mm.sdk.modelbase.BaseResp resp) {
    }

    default void onReq(BaseReq req) {
    }

    default void onResp(BaseResp resp) {
    }
}
