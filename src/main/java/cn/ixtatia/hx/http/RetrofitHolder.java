package cn.ixtatia.hx.http;

import cn.ixtatia.hx.data.source.PreferenceRepository;

import t.q_2;
import t.v.a.g;
import t.w.a.a;

public enum RetrofitHolder {
    INSTANCE;
    public q_2 mRetrofit;

    RetrofitHolder() {
        // The root URL is read only once here. Later changes in PreferenceRepository do not reach
        // this instance.
        mRetrofit = new q_2.b().c(PreferenceRepository.INSTANCE.getRootUrl())
                .b(a.a()).a(g.d())
                .j(OkHttpFactory.INSTANCE.getOkHttpClient())
                .f();
    }

    public q_2 getRetrofit() {
        return mRetrofit;
    }

    public void setBaseUrl() {

    }
}
