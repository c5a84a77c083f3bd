/*
 * Builds one Retrofit-backed implementation of each of the four API interfaces and shares them
 * through the INSTANCE enum singleton, which the remote data sources call into. The services are
 * created once, when the enum class is first initialized, so whatever Retrofit RetrofitHolder
 * returns at that moment, including its base URL, stays in all four final fields for the life of
 * the process.
 */
package cn.ixtatia.hx.data.source.api;

import cn.ixtatia.hx.http.RetrofitHolder;

import app.api.AdApi;
import app.api.PackageApi;
import app.api.PostApi;
import app.api.UserApi;

public enum ApiFactory {

    INSTANCE;

    public final PackageApi mElePackageService;
    public final PostApi mPostPostService;
    public final UserApi mUserService;
    public final AdApi mAppService;

    ApiFactory() {
        mElePackageService = RetrofitHolder.INSTANCE.getRetrofit().create(PackageApi.class);
        mPostPostService = RetrofitHolder.INSTANCE.getRetrofit().create(PostApi.class);
        mUserService = RetrofitHolder.INSTANCE.getRetrofit().create(UserApi.class);
        mAppService = RetrofitHolder.INSTANCE.getRetrofit().create(AdApi.class);
    }


    public UserApi getUserService() {
        return mUserService;
    }


    public PostApi getPostService() {
        return mPostPostService;
    }


    public PackageApi getElePackageService() {
        return mElePackageService;
    }


    public AdApi getAppService() {
        return mAppService;
    }
}
