/*
 * Routes the app's ad, config, feedback, account and usage-report traffic through one enum
 * singleton. Ad and element reports call AppRemoteDataSource, subscribe on the io scheduler and
 * attach subscribers whose callbacks are empty, so callers get no result and no error. Query
 * methods return the remote Flowable unsubscribed, so the caller chooses the threads and handles
 * the results. UDP reports are built as a small JSON object and sent as one datagram to the
 * address and port read from PreferenceRepository at send time.
 */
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

import com.blankj.utilcode.util.LogUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscription;

public enum AppRepository {
    INSTANCE;

    /**
     * 广告点击回传
     */
    public void adReportClick(long id) {
        // subscribeOn(io) moves the subscription off the caller's thread. The subscriber's
        // callbacks are all empty, so the response and any failure are ignored.
        AppRemoteDataSource.INSTANCE.adClick(id)
                .subscribeOn(Schedulers.io())
                .subscribe(new FlowableSubscriber<BaseResponse>() {
                    @Override
                    public void onSubscribe(Subscription d) {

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
        // Follows the same pattern as adReportClick, but calls adShow to report an ad being shown.
        AppRemoteDataSource.INSTANCE.adShow(id)
                .subscribeOn(Schedulers.io())
                .subscribe(new FlowableSubscriber<BaseResponse>() {
                    @Override
                    public void onSubscribe(Subscription d) {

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
        // The source argument is always "hx_android". The other three values are passed through
        // unchanged.
        AppRemoteDataSource.INSTANCE.thirdAdReport("hx_android", adid, mcadsource,eventtype)
                .subscribeOn(Schedulers.io())
                .subscribe(new FlowableSubscriber<BaseResponse>() {
                    @Override
                    public void onSubscribe(Subscription d) {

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
    public Flowable<BaseResponse<AdBean>> mainAddAd() {
        // Always requests the "plus_banner" ad slot.
        return AppRemoteDataSource.INSTANCE.ad("plus_banner");
    }

    /**
     * app配置
     */
    public Flowable<BaseResponse<AppConfig>> appConfig() {
        // These pass-through methods return the remote Flowable without subscribing, so nothing is
        // sent until the caller subscribes.
        return AppRemoteDataSource.INSTANCE.appConfig();
    }

    /**
     * 反馈建议
     */
    public Flowable<BaseResponse> feedback(String content, String contact, String images) {
        return AppRemoteDataSource.INSTANCE.feedback(content, contact, images);
    }

    /**
     * 注销
     */
    public Flowable<BaseResponse> userCancel() {
        return AppRemoteDataSource.INSTANCE.userCancel();
    }

    /**
     * UDP 上报
     */
    public void reportWithParam(int action, int param) {
        // The event goes out over UDP through sendReport, with extra fixed at 0.
        sendReport(action, param, 0);
    }

    public void reportEle(EleBean bean) {
        // A null bean is dropped silently and nothing is sent.
        if (bean == null) {
            return;
        }
        // Sends action 402 through the remote report call rather than UDP. The param is 1 when
        // mcorele is 1 and 2 for any other value; for example, mcorele 0 sends 2.
        AppRemoteDataSource.INSTANCE.report(402, bean.getMcorele() == 1 ? 1 : 2)
                .subscribeOn(Schedulers.io())
                .subscribe(new FlowableSubscriber<BaseResponse>() {
                    @Override
                    public void onSubscribe(Subscription d) {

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
        // Sends param 1 and extra 0. For example, reportSimple(5) sends action 5, param 1, extra
        // 0.
        sendReport(action, 1, 0);
    }

    public JSONObject getReportObject(int action, int params, int extra) {
        // Produces a JSON object with four keys: platform fixed to "android", plus the three
        // numbers as given.
        JSONObject object = new JSONObject();
        object.put("platform", "android");
        object.put("action", action);
        object.put("param", params);
        object.put("extra", extra);
        return object;
    }


    public void sendReport(int action, int params, int extra) {
        // subscribeOn(io) also covers the map step, so the address lookup and the send run on an
        // io thread, not the caller's.
        Flowable.just(getReportObject(action, params, extra))
                .subscribeOn(Schedulers.io())
                .map(new io.reactivex.functions.Function<JSONObject, Boolean>() {
                    @Override
                    public Boolean apply(JSONObject jsonObject) throws Exception {
                        // The String.getBytes() call with no charset uses the platform default
                        // charset, which is UTF-8 on Android.
                        byte[] bytes = jsonObject.toJSONString().getBytes();
                        // A new socket is opened for each report and closed in finally, even when
                        // the lookup or send throws. That exception then reaches onError.
                        MulticastSocket socket = new MulticastSocket();
                        try {
                            // The address and port are read on every send, so a changed preference
                            // applies to the next report. getByName may do a DNS lookup, which is
                            // one reason this runs on the io thread.
                            InetAddress address = InetAddress.getByName(PreferenceRepository.INSTANCE.getUdpAddress());
                            DatagramPacket packet = new DatagramPacket(bytes, bytes.length, address, PreferenceRepository.INSTANCE.getUdpPort());
                            socket.send(packet);
                        } finally {
                            socket.close();
                        }
                        // The true value only marks that the send happened; onNext ignores it.
                        return true;
                    }
                }).subscribe(new io.reactivex.subscribers.DisposableSubscriber<Boolean>() {
            @Override
            public void onError(Throwable t) {
                // The only handling of a failure is passing t.toString() to LogUtils.e; nothing reaches
                // the caller.
                LogUtils.e(t.toString());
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
