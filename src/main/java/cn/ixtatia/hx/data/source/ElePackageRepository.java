/*
 * Serves sticker-package and element data, mostly by forwarding to ElePackageRemoteDataSource with
 * a fixed page size of 20 or 40 per call. cleanLocalFavorite clears the local greenDAO
 * PACKAGE_BEAN table on an io thread. eleImageLoader turns an EleBean into a
 * StickerView.StickerBuilder. For elements with mcorele 0 it downloads and unzips a frame archive
 * into StorageUtil.pngDir when the first frame file is missing. Otherwise it loads a single remote
 * image, in both cases fetching the bitmap synchronously before emitting.
 */
package cn.ixtatia.hx.data.source;

import android.graphics.Bitmap;

import app.database.SessionManager;
import app.zenmenia.render.StickerView;
import app.util.LinkRouter;
import app.util.StorageUtil;
import app.util.ZipUtils;
import app.glide.ext.GlideUtils;

import cn.ixtatia.hx.data.bean.EleBean;
import cn.ixtatia.hx.data.bean.PackageBean;
import cn.ixtatia.hx.data.bean.PackageDetailBean;
import cn.ixtatia.hx.data.bean.PackageSubjectBean;
import cn.ixtatia.hx.data.bean.PkgFavoriteBean;
import cn.ixtatia.hx.data.bean.StickerCollectionBean;
import cn.ixtatia.hx.data.bean.StickerHotPkgBean;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.bean.zenmenia.EleAttributeBean;
import cn.ixtatia.hx.data.bean.zenmenia.SearchBean;
import cn.ixtatia.hx.data.source.remote.ElePackageRemoteDataSource;

import io.reactivex.BackpressureStrategy;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Consumer;

import okhttp3.ResponseBody;

import retrofit2.Response;

import java.io.File;

public enum ElePackageRepository {
    INSTANCE;

    public Flowable<BaseListResponse<PackageBean>> getPackagesList(int mcpkgtype, int page) {
        // Pages hold 20 items.
        return ElePackageRemoteDataSource.INSTANCE.getPackagesList(mcpkgtype, page, 20);
    }

    /**
     * 获取指定收藏表情或者贴纸
     *
     * @param mcpkgid 专题id
     * @param page    页数
     */
    public Flowable<BaseResponse<PackageSubjectBean>> getCollectionPackages(long mcpkgid, int page) {
        return ElePackageRemoteDataSource.INSTANCE.getCollectionPackages(mcpkgid, page, 20);
    }

    /**
     * 获取指定收藏表情或者贴纸
     *
     * @param mcpkgid 专题id
     * @param page    页数
     */
    public Flowable<BaseResponse<PackageDetailBean>> getPackageDetail(int mcpkgtype, long mcpkgid, int page) {
        // No page size is passed here, unlike the other paged calls.
        return ElePackageRemoteDataSource.INSTANCE.getPackageDetail(mcpkgtype, mcpkgid, page);
    }

    public Flowable<BaseListResponse<StickerCollectionBean>> getPkgCollectionList(int page) {
        return ElePackageRemoteDataSource.INSTANCE.getPkgCollectionList(page, 20);
    }

    /**
     * 获取私人表情
     *
     * @param page 页数
     */
    public Flowable<BaseListResponse<PackageBean>> getPrivatePackages(int page) {
        return ElePackageRemoteDataSource.INSTANCE.getPrivatePackages(page, 20);
    }

    public Flowable<BaseListResponse<PackageBean>> getRecommendPackages(int type, int page) {
        // Pages hold 40 items. getRecommendSticker below calls a different overload with no type
        // and 20 per page.
        return ElePackageRemoteDataSource.INSTANCE.getRecommendPackages(type, page, 40);
    }

    public Flowable<BaseListResponse<PackageBean>> getRecommendSticker(int page) {
        return ElePackageRemoteDataSource.INSTANCE.getRecommendPackages(page, 20);
    }

    public void cleanLocalFavorite() {
        // The "all" value only triggers the chain. deleteAll removes every PACKAGE_BEAN row on an
        // io thread, and the caller is not told when it finishes.
        Flowable.just("all")
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        SessionManager.getSession().getPackageBeanDao().deleteAll();
                    }
                })
                .subscribe();
    }

    public Flowable<BaseResponse<StickerHotPkgBean>> getHotPackage(int page) {
        // Pages hold 40 items.
        return ElePackageRemoteDataSource.INSTANCE.getHotPackage(page, 40);
    }

    /**
     * 搜索表情包
     */
    public Flowable<BaseResponse<SearchBean>> searchPkgOrEle(String name, int page) {
        return ElePackageRemoteDataSource.INSTANCE.searchPkgOrEle(name, page);
    }

    /**
     * 原创提交
     */
    public Flowable<BaseResponse> sendWork(String pkgtitle, String titles, String eleurl, String zipurl, int companyid) {
        return ElePackageRemoteDataSource.INSTANCE.sendWork(pkgtitle, titles, eleurl, zipurl, companyid);
    }

    public Flowable<StickerView.StickerBuilder> eleImageLoader(EleBean eleBean) {
        // Emits at most one StickerBuilder and then completes. The network download, unzip and
        // GlideUtils.getBitmapSync all block, so this should be subscribed on a background
        // scheduler.
        return Flowable.create(new FlowableOnSubscribe<StickerView.StickerBuilder>() {
            @Override
            public void subscribe(FlowableEmitter<StickerView.StickerBuilder> emitter) throws Exception {
                EleAttributeBean attributeBean = new EleAttributeBean();
                Bitmap bitmap;
                // mcorele 0 selects a multi-frame element whose PNG frames come from a zip
                // archive. Any other value uses a single image at imgurl.
                if (eleBean.getMcorele() == 0) {
                    attributeBean.setEleId(eleBean.getMcid());
                    attributeBean.setMcEle(true);
                    attributeBean.setPngfilenames(eleBean.getPngfilenames());
                    attributeBean.setFrametimes(eleBean.getFrametimes());
                    // The first name in the PNG file list gives the image path. Whether that one
                    // file exists decides whether the whole archive is downloaded again.
                    attributeBean.setImgPath(StorageUtil.pngDir + attributeBean.getPngfileNameList()[0]);
                    attributeBean.setFrameCount(attributeBean.get100List().size());
                    attributeBean.setFramePosition(0);
                    // With zenmenia type 2, a timestamp makes repeated uses of one element get
                    // distinct tags, e.g. "123_1700000000000". Otherwise the tag is just "123".
                    attributeBean.setMcTag(PreferenceRepository.INSTANCE.getZenmeniaType() == 2 ? eleBean.getMcid() + "_" + System.currentTimeMillis() : String.valueOf(eleBean.getMcid()));
                    File f = new File(attributeBean.getImgPath());
                    // The download and unzip only happen when the first frame is missing locally.
                    if (!f.exists()) {
                        try {
                            Response<ResponseBody> response = ElePackageRemoteDataSource
                                    .INSTANCE.downloadGifZipFile(LinkRouter.toImageUrl(eleBean.getZipname())).execute();
                            if (response.body() != null) {
                                // mkdirs makes sure the target directory exists before the zip
                                // stream is extracted into it.
                                new File(StorageUtil.pngDir).mkdirs();
                                ZipUtils.unzipStream(response.body().byteStream(), StorageUtil.pngDir);
                            } else {
                                emitter.onError(new Throwable());
                            }
                        } catch (Exception e) {
                            // The error is only passed on while the subscriber is still listening.
                            if (emitter != null && !emitter.isCancelled()) {
                                emitter.onError(e);
                            }
                        }
                    }
                    bitmap = GlideUtils.getBitmapSync(attributeBean.getImgPath());
                } else {
                    attributeBean.setEleId(eleBean.getEleid());
                    attributeBean.setImgPath(LinkRouter.toImageUrl(eleBean.getImgurl()));
                    // Single-image elements get an empty tag instead of the id-based tag used
                    // above.
                    attributeBean.setMcTag("");
                    bitmap = GlideUtils.getBitmapSync(attributeBean.getImgPath());
                }
                // If the subscriber cancelled during the blocking work, nothing more is emitted.
                if (emitter.isCancelled()) {
                    return;
                }
                if (bitmap == null) {
                    emitter.onError(new Throwable());
                } else {
                    // bitmap.copy with true makes a new, mutable ARGB_8888 bitmap, so the sticker
                    // holds its own copy rather than the one Glide returned.
                    emitter.onNext(new StickerView.StickerBuilder()
                            .setAttribute(attributeBean)
                            .setBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true)));
                }
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * 收藏表情包
     */
    public Flowable<BaseResponse> favoritePkg(long pkgId) {
        // Favorite add, remove and list all go straight to the remote source. None of them touches
        // the local PACKAGE_BEAN table.
        return ElePackageRemoteDataSource.INSTANCE.favoritePkg(pkgId);
    }

    /**
     * 移除收藏表情包
     */
    public Flowable<BaseResponse> removeFavoritePkg(long pkgId) {
        return ElePackageRemoteDataSource.INSTANCE.removeFavoritePkg(pkgId);
    }

    /**
     * 获取收藏表情包列表
     */
    public Flowable<BaseResponse<PkgFavoriteBean>> favoritePkgList() {
        return ElePackageRemoteDataSource.INSTANCE.favoritePkgList();
    }
}
