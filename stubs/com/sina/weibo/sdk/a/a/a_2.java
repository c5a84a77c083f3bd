// Stand-in for the Sina Weibo SDK, which no registry serves: com.sina.weibo.sdk.a.a.a_2 is an obfuscated name of
// com.sina.weibo.sdk.auth.sso.SsoHandler that files import (kept, with its obfuscated members a(listener) =
// authorize and a(requestCode, resultCode, data) = authorizeCallBack).
package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class a_2 extends SsoHandler {
    public a_2(Activity activity, AuthInfo authInfo) {
        super(activity, authInfo);
    }

    public void a(WeiboAuthListener listener) {
        authorize(listener);
    }

    public void a(int requestCode, int resultCode, Intent data) {
        authorizeCallBack(requestCode, resultCode, data);
    }
}
