package cn.ixtatia.hx.http;

import app.common.base.AppRegistry;
import app.net.CommonParamsInterceptor;
import app.net.SignInterceptor;

import java.util.concurrent.TimeUnit;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.logging.HttpLoggingInterceptor;

import p.a0;

public enum OkHttpFactory {
    INSTANCE;

    public final a0 mOkHttpClient;

    /**
     * Built once on first use of the enum and then shared. Full bodies are logged only when
     * AppRegistry.isDebug. RetrofitUrlManager wraps the builder so base URLs can be switched at
     * runtime.
     */
    OkHttpFactory() {

        CommonParamsInterceptor commonParamsInterceptor = new CommonParamsInterceptor();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        if (AppRegistry.isDebug) {
            loggingInterceptor.g(HttpLoggingInterceptor.Level.BODY);
        }

        mOkHttpClient = RetrofitUrlManager.getInstance().with(new a0.a()
                .c(loggingInterceptor)
                .c(commonParamsInterceptor)
                .c(new SignInterceptor())
                .i0(true)
                .g0(30L, TimeUnit.SECONDS)).f();
    }

    public a0 getOkHttpClient() {
        return mOkHttpClient;
    }
}
