// Stand-in for the Douyin (TikTok China) OpenSDK, which no registry serves
// (com.bytedance.sdk.open.aweme.authorize.model.Authorization): the sign-in request and its answer.
package com.bytedance.sdk.open.aweme.authorize.model;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public final class Authorization {
    private Authorization() {
    }

    public static class Request extends BaseReq {
        public static final int TYPE = 1;
        public String state;
        public String scope;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Response extends BaseResp {
        public static final int TYPE = 2;
        public String authCode;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
