/*
 * Forwards the app-level calls (feedback, config, ads, account cancel and reports) to the AdApi
 * service held by ApiFactory and returns the Retrofit Flowable unchanged. It keeps no state of its
 * own and applies no scheduler, so the caller decides when to subscribe and on which thread.
 */
package cn.ixtatia.hx.data.source.remote;

import cn.ixtatia.hx.data.bean.AdBean;
import cn.ixtatia.hx.data.bean.AppConfig;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.source.api.ApiFactory;

import io.reactivex.Flowable;

public enum AppRemoteDataSource {

    INSTANCE;


    public Flowable<BaseResponse> feedback(String content, String stars, String attach) {
        return ApiFactory.INSTANCE.getAppService().sendFeedback(content,stars,attach);
    }

    public Flowable<BaseResponse<AppConfig>> appConfig() {
        return ApiFactory.INSTANCE.getAppService().getAppConfig();
    }


    public Flowable<BaseResponse<AdBean>> ad(String position) {
        return ApiFactory.INSTANCE.getAppService().getAd(position);
    }

    public Flowable<BaseResponse> adShow(long id) {
        // Show and click use the same endpoint and differ only in the first argument: adShow sends
        // 1, adClick sends 2.
        return ApiFactory.INSTANCE.getAppService().reportAdPlan(1, id);
    }

    public Flowable<BaseResponse> adClick(long id) {
        return ApiFactory.INSTANCE.getAppService().reportAdPlan(2, id);
    }

    public Flowable<BaseResponse> userCancel() {
        return ApiFactory.INSTANCE.getAppService().cancelAccount();
    }

    public Flowable<BaseResponse> report(int type, int targetId) {
        // The third argument is always sent as 0; callers cannot change it.
        return ApiFactory.INSTANCE.getAppService().reportAction(type,targetId,0);
    }

    public Flowable<BaseResponse> thirdAdReport(String channel,String position,String spa,String pla) {
        return ApiFactory.INSTANCE.getAppService().reportAdLocation(channel,position,spa,pla);
    }
}
