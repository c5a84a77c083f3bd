// Stand-in for the Sina Weibo SDK, which no registry serves: com.sina.weibo.sdk.a.a_2 is an obfuscated name of
// com.sina.weibo.sdk.auth.AuthInfo that files import (kept, so their imports stay).
package com.sina.weibo.sdk.a;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class a_2 extends AuthInfo {
    public a_2(Context context, String appKey, String redirectUrl, String scope) {
        super(context, appKey, redirectUrl, scope);
    }
}
