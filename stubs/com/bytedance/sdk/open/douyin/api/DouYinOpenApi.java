// Stand-in for the Douyin (TikTok China) OpenSDK, which no registry serves
// (com.bytedance.sdk.open.douyin.api.DouYinOpenApi), with the members the files call.
package com.bytedance.sdk.open.douyin.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;

public interface DouYinOpenApi {
    boolean authorize(Authorization.Request request);

    boolean handleIntent(Intent intent, IApiEventHandler handler);
}
