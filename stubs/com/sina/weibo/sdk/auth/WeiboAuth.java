// Stand-in for the Sina Weibo SDK, which no registry serves (com.sina.weibo.sdk.auth.WeiboAuth, the older name of the
// sign-in settings).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth extends AuthInfo {
    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
        super(context, appKey, redirectUrl, scope);
    }
}
