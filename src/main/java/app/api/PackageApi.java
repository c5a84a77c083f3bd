/*
 * Declares Retrofit endpoints for sticker packages: listing, recommendation, hot and collection
 * pages, detail, search, favorites, publishing a work and downloading an image. Paged calls take
 * page and page_size as form fields. Every call except the image download returns a cold Flowable
 * that sends its request on subscription. Primitive parameters are always sent, so a zero is
 * posted as "0" rather than omitted.
 */
package app.api;

import cn.ixtatia.hx.data.bean.PackageBean;
import cn.ixtatia.hx.data.bean.PackageDetailBean;
import cn.ixtatia.hx.data.bean.PackageSubjectBean;
import cn.ixtatia.hx.data.bean.PkgFavoriteBean;
import cn.ixtatia.hx.data.bean.StickerCollectionBean;
import cn.ixtatia.hx.data.bean.StickerHotPkgBean;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.bean.zenmenia.SearchBean;

import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface PackageApi {
    @FormUrlEncoded
    @POST("/api/v3/pkg/favorite/remove")
    Flowable<BaseResponse> removeFavorite(@Field("package_id") long packageId);

    @FormUrlEncoded
    @POST("/api/v2/pkg/privateList")
    Flowable<BaseListResponse<PackageBean>> getPrivatePackages(@Field("page") int page, @Field("page_size") int pageSize);

    /**
     * Shares its path with getPackageDetailById but posts only mcorele, so no packageid or
     * refresh_type field reaches the server.
     */
    @FormUrlEncoded
    @POST("/api/v1/pkg/getPkgDetail")
    Flowable<BaseResponse<PackageDetailBean>> getPackageDetail(@Field("mcorele") int packageType);

    @FormUrlEncoded
    @POST("/api/v2/pkg/list")
    Flowable<BaseListResponse<PackageBean>> getPackageList(@Field("mcorele")int packageType, @Field("page") int page, @Field("page_size") int pageSize);

    /**
     * Same list type as getRecommendList, but on a v1 path that also sends mcorele and takes no
     * refresh_type.
     */
    @FormUrlEncoded
    @POST("/api/v1/pkg/recommend")
    Flowable<BaseListResponse<PackageBean>> getRecommendPackages(@Field("mcorele") int packageType, @Field("page")  int page, @Field("page_size") int pageSize);


    @FormUrlEncoded
    @POST("/api/v1/pkg/getPkgDetail")
    Flowable<BaseResponse<PackageDetailBean>> getPackageDetailById(@Field("mcorele") int packageType, @Field("packageid") long packageId, @Field("refresh_type") int refreshType);

    @FormUrlEncoded
    @POST("/api/v3/pkg/hot")
    Flowable<BaseResponse<StickerHotPkgBean>> getHotPackages(@Field("page") int page, @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/api/v1/user/works/send")
    Flowable<BaseResponse> sendWork(@Field("content") String content, @Field("images") String images,
                               @Field("work_detail") String workDetail, @Field("keyword") String keyword,
                               @Field("lock_read") int lockRead, @Field("work_type") int workType);

    @FormUrlEncoded
    @POST("/api/v3/pkg/favorite")
    Flowable<BaseResponse> addFavorite(@Field("package_id") long packageId);

    @FormUrlEncoded
    @POST("/api/v3/pkg/collectionList")
    Flowable<BaseListResponse<StickerCollectionBean>> getPackageCollections(@Field("page") int page, @Field("page_size") int pageSize);

    /**
     * Carries no form annotation because it has no fields, and Retrofit refuses a form-encoded
     * method without one.
     */
    @POST("/api/v3/pkg/favorite/list")
    Flowable<BaseResponse<PkgFavoriteBean>> getFavoriteList();

    @FormUrlEncoded
    @POST("/api/v2/pkg/recommend")
    Flowable<BaseListResponse<PackageBean>> getRecommendList(@Field("page") int page, @Field("page_size") int pageSize,
                                                        @Field("refresh_type") int refreshType);

    @FormUrlEncoded
    @POST("/api/v1/pkg/collection")
    Flowable<BaseResponse<PackageSubjectBean>> getCollectionPackages(@Field("collection_id") long subjectId, @Field("page") int page,
                                                                @Field("page_size") int pageSize);

    /**
     * The search text travels in the v1 field and the type in mcorele, the same type field the
     * list and detail calls send.
     */
    @FormUrlEncoded
    @POST("/api/v1/pkg/search")
    Flowable<BaseResponse<SearchBean>> searchPackages(@Field("v1") String key, @Field("mcorele") int type);

    @GET
    @Headers("Domain-Name: image")
    @Streaming
    retrofit2.Call<ResponseBody> downloadImage(@Url String packageImageUrl);
}
