package cn.ixtatia.hx.data.source;

import cn.ixtatia.hx.data.bean.AdBean;
import cn.ixtatia.hx.data.bean.AppConfig;
import cn.ixtatia.hx.data.bean.EleBean;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.source.remote.AppRemoteDataSource;

import com.alibaba.fastjson.JSONObject;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

import k.d.a.c.g0;

import m.a.c1.b;
import m.a.j_2;
import m.a.o_2;

import r.d.d;

public enum AppRepository {
    INSTANCE;

    /**
     * 广告点击回传
     */
    public void adReportClick(long id) {
        // The callbacks are empty, so neither the response nor a failure reaches the caller.
        AppRemoteDataSource.INSTANCE.adClick(id)
                .l6(b.d())
                .j6(new o_2<BaseResponse>() {
                    @Override
                    public void onSubscribe(d d) {

                    }

                    @Override
                    public void onNext(BaseResponse baseObject) {

                    }


                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 广告展示回传
     */
    public void adReportShow(long id) {
        AppRemoteDataSource.INSTANCE.adShow(id)
                .l6(b.d())
                .j6(new o_2<BaseResponse>() {
                    @Override
                    public void onSubscribe(d d) {

                    }

                    @Override
                    public void onNext(BaseResponse baseObject) {

                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 第三方广告回传
     * source:第三方来源，统一为hx_android
     * adid、mcadsource、eventtype 回传服务器带回的参数
     */
    public void thirdAdReport(String adid,String mcadsource,String eventtype){
        // The source is always "hx_android". The other three values are passed through exactly as
        // the server supplied them.
        AppRemoteDataSource.INSTANCE.thirdAdReport("hx_android", adid, mcadsource,eventtype)
                .l6(b.d())
                .j6(new o_2<BaseResponse>() {
                    @Override
                    public void onSubscribe(d d) {

                    }

                    @Override
                    public void onNext(BaseResponse baseObject) {

                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 访问服务器获取信息
     */
    public j_2<BaseResponse<AdBean>> mainAddAd() {
        // The ad slot name is fixed; callers cannot request another slot.
        return AppRemoteDataSource.INSTANCE.ad("plus_banner");
    }

    /**
     * app配置
     */
    public j_2<BaseResponse<AppConfig>> appConfig() {
        return AppRemoteDataSource.INSTANCE.appConfig();
    }

    /**
     * 反馈建议
     */
    public j_2<BaseResponse> feedback(String content, String contact, String images) {
        return AppRemoteDataSource.INSTANCE.feedback(content, contact, images);
    }

    /**
     * 注销
     */
    public j_2<BaseResponse> userCancel() {
        return AppRemoteDataSource.INSTANCE.userCancel();
    }

    /**
     * UDP 上报
     */
    public void reportWithParam(int action, int param) {
        // extra is always 0 here.
        sendReport(action, param, 0);
    }

    public void reportEle(EleBean bean) {
        if (bean == null) {
            return;
        }
        // Sent over the remote data source with action 402, not over UDP. mcorele 1 is reported as
        // 1, and every other value, including 0, as 2.
        AppRemoteDataSource.INSTANCE.report(402, bean.getMcorele() == 1 ? 1 : 2)
                .l6(b.d())
                .j6(new o_2<BaseResponse>() {
                    @Override
                    public void onSubscribe(d d) {

                    }

                    @Override
                    public void onNext(BaseResponse baseObject) {

                    }


                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void reportSimple(int action) {
        // param is fixed at 1 and extra at 0.
        sendReport(action, 1, 0);
    }

    /**
     * Example: action 5, params 1, extra 0 gives platform "android", action 5, param 1 and extra
     * 0. The key is "param", singular.
     */
    public JSONObject getReportObject(int action, int params, int extra) {
        JSONObject object = new JSONObject();
        object.put("platform", "android");
        object.put("action", action);
        object.put("param", params);
        object.put("extra", extra);
        return object;
    }


    public void sendReport(int action, int params, int extra) {
        j_2.v3(getReportObject(action, params, extra))
                .l6(b.d())
                .K3(new m.a.v0.o_2<JSONObject, Boolean>() {
                    @Override
                    public Boolean apply(JSONObject jsonObject) throws Exception {
                        // The host is read from PreferenceRepository on every send, so changed
                        // address or port settings apply to the next report. getByName may do a
                        // DNS lookup for a host name, which blocks.
                        byte[] bytes = jsonObject.toJSONString().getBytes();
                        MulticastSocket socket = new MulticastSocket();
                        InetAddress address = InetAddress.getByName(PreferenceRepository.INSTANCE.getUdpAddress());
                        DatagramPacket packet = new DatagramPacket(bytes, bytes.length, address, PreferenceRepository.INSTANCE.getUdpPort());
                        socket.send(packet);
                        socket.close();
                        return true;
                    }
                }).j6(new m.a.e1.b<Boolean>() {
            @Override
            public void onError(Throwable t) {
                // The only handling of a failure is passing t.toString() to g0.q; nothing reaches
                // the caller.
                g0.q(t.toString());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Boolean aBoolean) {

            }
        });
    }
}
