// Stand-in for the Douyin (TikTok China) OpenSDK, which no registry serves
// (com.bytedance.sdk.open.douyin.DouYinOpenApiFactory), with the members the files call.
// Douyin is not here: authorize hands the app's own callback activity (<package>.douyinapi.DouYinEntryActivity,
// the SDK's convention) an answer that the user cancelled, and handleIntent reports that answer to the handler.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public final class DouYinOpenApiFactory {
    static final String EXTRA_TYPE = "_douyin_resp_type";
    static final String EXTRA_ERROR = "_douyin_resp_error";
    static final String EXTRA_STATE = "_douyin_resp_state";

    private DouYinOpenApiFactory() {
    }

    public static DouYinOpenApi create(final Activity activity) {
        return new DouYinOpenApi() {
            @Override
            public boolean authorize(Authorization.Request request) {
                Intent answer = new Intent()
                        .setComponent(new ComponentName(activity.getPackageName(),
                                activity.getPackageName() + ".douyinapi.DouYinEntryActivity"))
                        .putExtra(EXTRA_TYPE, Authorization.Response.TYPE)
                        .putExtra(EXTRA_ERROR, BaseResp.CANCEL)
                        .putExtra(EXTRA_STATE, request.state);
                try {
                    activity.startActivity(answer);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IApiEventHandler handler) {
                if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != Authorization.Response.TYPE) {
                    handler.onErrorIntent(intent);
                    return false;
                }
                Authorization.Response resp = new Authorization.Response();
                resp.errorCode = intent.getIntExtra(EXTRA_ERROR, BaseResp.CANCEL);
                // This stub sets the message to "cancelled" whatever error code the intent
                // carries, while the real SDK fills the response from what Douyin sends back.
                resp.errorMsg = "cancelled";
                resp.state = intent.getStringExtra(EXTRA_STATE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
