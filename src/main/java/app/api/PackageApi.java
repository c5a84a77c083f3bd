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

import m.a.j_2;

import p.f0;

import t.x.c;
import t.x.e;
import t.x.f;
import t.x.k_2;
import t.x.o_2;
import t.x.w;
import t.x.y;

public interface PackageApi {
    @e
    @o_2("/api/v3/pkg/favorite/remove")
    j_2<BaseResponse> removeFavorite(@c("package_id") long packageId);

    @e
    @o_2("/api/v2/pkg/privateList")
    j_2<BaseListResponse<PackageBean>> getPrivatePackages(@c("page") int page, @c("page_size") int pageSize);

    @e
    @o_2("/api/v1/pkg/getPkgDetail")
    j_2<BaseResponse<PackageDetailBean>> getPackageDetail(@c("mcorele") int packageType);

    @e
    @o_2("/api/v2/pkg/list")
    j_2<BaseListResponse<PackageBean>> getPackageList(@c("mcorele")int packageType, @c("page") int page, @c("page_size") int pageSize);

    @e
    @o_2("/api/v1/pkg/recommend")
    j_2<BaseListResponse<PackageBean>> getRecommendPackages(@c("mcorele") int packageType, @c("page")  int page, @c("page_size") int pageSize);


    @e
    @o_2("/api/v1/pkg/getPkgDetail")
    j_2<BaseResponse<PackageDetailBean>> getPackageDetailById(@c("mcorele") int packageType, @c("packageid") long packageId, @c("refresh_type") int refreshType);

    @e
    @o_2("/api/v3/pkg/hot")
    j_2<BaseResponse<StickerHotPkgBean>> getHotPackages(@c("page") int page, @c("page_size") int pageSize);

    @e
    @o_2("/api/v1/user/works/send")
    j_2<BaseResponse> sendWork(@c("content") String content, @c("images") String images,
                               @c("work_detail") String workDetail, @c("keyword") String keyword,
                               @c("lock_read") int lockRead, @c("work_type") int workType);

    @e
    @o_2("/api/v3/pkg/favorite")
    j_2<BaseResponse> addFavorite(@c("package_id") long packageId);

    @e
    @o_2("/api/v3/pkg/collectionList")
    j_2<BaseListResponse<StickerCollectionBean>> getPackageCollections(@c("page") int page, @c("page_size") int pageSize);

    @o_2("/api/v3/pkg/favorite/list")
    j_2<BaseResponse<PkgFavoriteBean>> getFavoriteList();

    @e
    @o_2("/api/v2/pkg/recommend")
    j_2<BaseListResponse<PackageBean>> getRecommendList(@c("page") int page, @c("page_size") int pageSize,
                                                        @c("refresh_type") int refreshType);

    @e
    @o_2("/api/v1/pkg/collection")
    j_2<BaseResponse<PackageSubjectBean>> getCollectionPackages(@c("collection_id") long subjectId, @c("page") int page,
                                                                @c("page_size") int pageSize);

    @e
    @o_2("/api/v1/pkg/search")
    j_2<BaseResponse<SearchBean>> searchPackages(@c("v1") String key, @c("mcorele") int type);

    @f
    @k_2("Domain-Name: image")
    @w
    t.b<f0> downloadImage(@y String packageImageUrl);
}
