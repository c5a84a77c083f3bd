/*
 * Holds the single Retrofit instance behind the API services: fastjson converts bodies and the
 * RxJava2 adapter lets service methods return Flowable.
 */
package cn.ixtatia.hx.http;

import cn.ixtatia.hx.data.source.PreferenceRepository;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

public enum RetrofitHolder {
    INSTANCE;
    public Retrofit mRetrofit;

    RetrofitHolder() {
        // The base URL is read from PreferenceRepository once, when the enum is first used;
        // changing the stored root URL later leaves this Retrofit unchanged.
        mRetrofit = new Retrofit.Builder().baseUrl(PreferenceRepository.INSTANCE.getRootUrl())
                .addConverterFactory(Retrofit2ConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkHttpFactory.INSTANCE.getOkHttpClient())
                .build();
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    public void setBaseUrl() {

    }
}
