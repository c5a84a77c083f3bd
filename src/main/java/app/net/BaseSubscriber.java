package app.net;

import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.http.ApiException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import io.reactivex.subscribers.DisposableSubscriber;
import retrofit2.HttpException;

/**
 * Subscriber for API calls. An answer whose code is not SUCCESS_CODE and every error reach
 * onFailure with a code and a message to show; anything else reaches onSuccess.
 */
public abstract class BaseSubscriber<T> extends DisposableSubscriber<T> {
    public static final int SUCCESS_CODE = 200;
    /** Codes for failures that have no answer from the server. */
    public static final String CODE_NETWORK = "-1";
    public static final String CODE_TIMEOUT = "-2";
    public static final String CODE_UNKNOWN = "-3";

    public abstract void onSuccess(T t);

    public abstract void onFailure(String code, String message);

    @Override
    public void onNext(T t) {
        if (t instanceof BaseResponse && ((BaseResponse) t).getCode() != SUCCESS_CODE) {
            BaseResponse response = (BaseResponse) t;
            onFailure(String.valueOf(response.getCode()), response.getMsg());
            return;
        }
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            onFailure(((ApiException) e).getResultCode(), ((ApiException) e).getResultMsg());
        } else if (e instanceof HttpException) {
            onFailure(String.valueOf(((HttpException) e).code()), "服务器开小差了，请稍后再试");
        } else if (e instanceof SocketTimeoutException) {
            onFailure(CODE_TIMEOUT, "网络连接超时，请稍后再试");
        } else if (e instanceof IOException) {
            onFailure(CODE_NETWORK, "网络连接失败，请检查网络");
        } else {
            onFailure(CODE_UNKNOWN, "数据解析失败");
        }
    }

    @Override
    public void onComplete() {
    }
}
