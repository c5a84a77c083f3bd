/*
 * Wraps the package and sticker endpoints of PackageApi, obtained from ApiFactory, as stateless
 * forwarding methods. Most return a Retrofit Flowable for the caller to subscribe to, while the
 * download method returns a raw Call instead. Only getPackageDetail chooses between endpoints, and
 * a few methods fill in fixed arguments the caller never passes.
 */
package cn.ixtatia.hx.data.source.remote;

import cn.ixtatia.hx.data.bean.PackageBean;
import cn.ixtatia.hx.data.bean.PackageDetailBean;
import cn.ixtatia.hx.data.bean.PackageSubjectBean;
import cn.ixtatia.hx.data.bean.PkgFavoriteBean;
import cn.ixtatia.hx.data.bean.StickerCollectionBean;
import cn.ixtatia.hx.data.bean.StickerHotPkgBean;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.bean.zenmenia.SearchBean;
import cn.ixtatia.hx.data.source.api.ApiFactory;

import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import retrofit2.Call;

public enum ElePackageRemoteDataSource {

    INSTANCE;

    // 搜索表情或者表情包
    public Flowable<BaseResponse<SearchBean>> searchPkgOrEle(String keyword, int page) {
        return ApiFactory.INSTANCE.getElePackageService().searchPackages(keyword, page);
    }

    public Flowable<BaseListResponse<PackageBean>> getPackagesList(int pageType, int preIndex, int dis) {
        return ApiFactory.INSTANCE.getElePackageService().getPackageList(pageType, preIndex, dis);
    }


    public Flowable<BaseResponse<PackageDetailBean>> getPackageDetail(int type, long id, int page) {
        // An id of 0 selects the type-only endpoint and drops page; for example, type 1, id 0,
        // page 3 calls getPackageDetail(1), while id 42 calls getPackageDetailById(1, 42, 3).
        if (id == 0) {
            return ApiFactory.INSTANCE.getElePackageService().getPackageDetail(type);
        } else {
            return ApiFactory.INSTANCE.getElePackageService().getPackageDetailById(type, id, page);
        }
    }

    // 表情下载
    public Call<ResponseBody> downloadGifZipFile(String url) {
        // Returns a Retrofit Call rather than a Flowable, so the caller must execute or enqueue
        // it; a Call can run only once, so a retry needs a clone.
        return ApiFactory.INSTANCE.getElePackageService().downloadImage(url);
    }


    public Flowable<BaseResponse<PkgFavoriteBean>> favoritePkgList() {
        return ApiFactory.INSTANCE.getElePackageService().getFavoriteList();
    }

    public Flowable<BaseResponse> favoritePkg(long id) {
        return ApiFactory.INSTANCE.getElePackageService().addFavorite(id);
    }

    public Flowable<BaseResponse> removeFavoritePkg(long id) {
        return ApiFactory.INSTANCE.getElePackageService().removeFavorite(id);
    }

    public Flowable<BaseResponse<StickerHotPkgBean>> getHotPackage(int preIndex, int dis) {
        return ApiFactory.INSTANCE.getElePackageService().getHotPackages(preIndex, dis);
    }

    public Flowable<BaseListResponse<StickerCollectionBean>> getPkgCollectionList(int preIndex, int dis) {
        return ApiFactory.INSTANCE.getElePackageService().getPackageCollections(preIndex, dis);
    }

    /**
     * The three-argument overload calls the getRecommendPackages endpoint with the caller's page.
     */
    public Flowable<BaseListResponse<PackageBean>> getRecommendPackages(int page, int type, int dis) {
        return ApiFactory.INSTANCE.getElePackageService().getRecommendPackages(page,type,dis);
    }
    /**
     * The two-argument overload calls a different endpoint, getRecommendList, with the last
     * argument fixed to 1.
     */
    public Flowable<BaseListResponse<PackageBean>> getRecommendPackages( int type, int dis) {
        return ApiFactory.INSTANCE.getElePackageService().getRecommendList( type, dis,1);
    }

    public Flowable<BaseListResponse<PackageBean>> getPrivatePackages(int preIndex, int dis) {
        return ApiFactory.INSTANCE.getElePackageService().getPrivatePackages(preIndex, dis);
    }

    public Flowable<BaseResponse<PackageSubjectBean>> getCollectionPackages(long id, int page, int size) {
        return ApiFactory.INSTANCE.getElePackageService().getCollectionPackages(id, page, size);
    }

    public Flowable<BaseResponse> sendWork(String content, String pics, String extra, String packageExtra,int type) {
        // Inserts a fixed 0 before type; the other four arguments pass through unchanged.
        return ApiFactory.INSTANCE.getElePackageService().sendWork(content, pics, extra, packageExtra, 0,type);
    }
}
