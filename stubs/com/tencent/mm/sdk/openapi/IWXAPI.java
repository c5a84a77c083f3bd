// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves (openapi.IWXAPI).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean registerApp(String appId);

    void unregisterApp();

    boolean isWXAppInstalled();

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean sendReq(com.tencent.mm.sdk.modelbase.BaseReq req);
}
