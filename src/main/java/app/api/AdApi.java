/*
 * Declares Retrofit endpoints for fetching ads, reporting ads and actions, feedback, account
 * cancellation and app configuration. Each call returns a cold Flowable that sends its request on
 * subscription. The two methods without parameters carry no form annotation, because Retrofit
 * rejects a form-encoded method that has no field.
 */
package app.api;

import cn.ixtatia.hx.data.bean.AdBean;
import cn.ixtatia.hx.data.bean.AppConfig;
import cn.ixtatia.hx.data.bean.base.BaseResponse;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AdApi {
    /**
     * The absolute URL overrides the configured base URL, so this report goes to its own host.
     */
    @FormUrlEncoded
    @POST("http://ads.example/api/v1/adreport")
    Flowable<BaseResponse> reportAdLocation(@Field("app_key") String appKey, @Field("adreport_location") String location,
                                       @Field("adreport_action") String action, @Field("adreport_extra") String extra);

    @FormUrlEncoded
    @POST("/api/v1/report")
    Flowable<BaseResponse> reportAction(@Field("action") int situation, @Field("param") int hot,
                                @Field("extra") int packageId);

    @FormUrlEncoded
    @POST("/api/v2/ad")
    Flowable<BaseResponse<AdBean>> getAd(@Field("ad_local") String adLocation);

    @FormUrlEncoded
    @POST("/api/v1/ad/report")
    Flowable<BaseResponse> reportAdPlan(@Field("module") int module, @Field("plan_id") long planId);

    @FormUrlEncoded
    @POST("/api/v1/sys/feedback")
    Flowable<BaseResponse> sendFeedback(@Field("title") String title, @Field("content") String content, @Field("contact") String contact);

    /**
     * With no leading slash, Retrofit resolves this path against the base URL's full path instead
     * of its host root.
     */
    @POST("api/v1/sys/userCancel")
    Flowable<BaseResponse> cancelAccount();

    @Headers("Domain-Name: main")
    @POST("/api/v3/sys/config")
    Flowable<BaseResponse<AppConfig>> getAppConfig();
}
