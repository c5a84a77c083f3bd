// Stand-in for the Yilan short-video SDK (renamed com.draralio.sdk), which no registry serves (com.draralio.sdk.net.request.YLUserRequest).
// The video service can't be reached here: every request answers with an error.
package com.draralio.sdk.net.request;

import com.draralio.sdk.entity.user.TokenValidWrapper;
import com.draralio.sdk.entity.user.UserWrapper;
import com.draralio.sdk.net.NSubscriber;

import java.io.IOException;
import java.util.Map;

public final class YLUserRequest {
    private static final YLUserRequest INSTANCE = new YLUserRequest();

    private YLUserRequest() {
    }

    public static YLUserRequest instance() {
        return INSTANCE;
    }

    public void checktoken(String token, NSubscriber<TokenValidWrapper> subscriber) {
        subscriber.onError(new IOException("video service unavailable"));
    }

    public void login(Map<String, Object> params, NSubscriber<UserWrapper> subscriber) {
        subscriber.onError(new IOException("video service unavailable"));
    }
}
