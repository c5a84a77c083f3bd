/*
 * Builds one OkHttpClient the first time the enum constant is used and shares it through
 * getOkHttpClient; RetrofitHolder hands it to Retrofit.
 */
package cn.ixtatia.hx.http;

import app.common.base.AppRegistry;
import app.net.CommonParamsInterceptor;
import app.net.SignInterceptor;

import java.util.concurrent.TimeUnit;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.logging.HttpLoggingInterceptor;

import okhttp3.OkHttpClient;

public enum OkHttpFactory {
    INSTANCE;

    public final OkHttpClient mOkHttpClient;

    OkHttpFactory() {

        CommonParamsInterceptor commonParamsInterceptor = new CommonParamsInterceptor();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Outside debug builds the logging interceptor keeps its default level, NONE, so nothing
        // is logged.
        if (AppRegistry.isDebug) {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        }

        // Application interceptors run in the order they are added, so the logger sees each
        // request before the common parameters and the signature are put on it.
        mOkHttpClient = RetrofitUrlManager.getInstance().with(new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .addInterceptor(commonParamsInterceptor)
                .addInterceptor(new SignInterceptor())
                .retryOnConnectionFailure(true)
                .readTimeout(30L, TimeUnit.SECONDS)).build();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }
}
