package app.api;

import cn.ixtatia.hx.data.bean.AdBean;
import cn.ixtatia.hx.data.bean.AppConfig;
import cn.ixtatia.hx.data.bean.base.BaseResponse;

import m.a.j_2;

import t.x.c;
import t.x.e;
import t.x.k_2;
import t.x.o_2;

public interface AdApi {
    @e
    @o_2("http://ads.example/api/v1/adreport")
    j_2<BaseResponse> reportAdLocation(@c("app_key") String appKey, @c("adreport_location") String location,
                                       @c("adreport_action") String action, @c("adreport_extra") String extra);

    @e
    @o_2("/api/v1/report")
    j_2<BaseResponse> reportAction(@c("action") int situation, @c("param") int hot,
                                @c("extra") int packageId);

    @e
    @o_2("/api/v2/ad")
    j_2<BaseResponse<AdBean>> getAd(@c("ad_local") String adLocation);

    @e
    @o_2("/api/v1/ad/report")
    j_2<BaseResponse> reportAdPlan(@c("module") int module, @c("plan_id") long planId);

    @e
    @o_2("/api/v1/sys/feedback")
    j_2<BaseResponse> sendFeedback(@c("title") String title, @c("content") String content, @c("contact") String contact);

    @o_2("api/v1/sys/userCancel")
    j_2<BaseResponse> cancelAccount();

    @k_2("Domain-Name: main")
    @o_2("/api/v3/sys/config")
    j_2<BaseResponse<AppConfig>> getAppConfig();
}
