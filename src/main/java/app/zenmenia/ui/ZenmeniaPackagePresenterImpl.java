/*
 * Restores the package screen's canvas and element package. loadCache parses the stored canvas
 * cache off the main thread, applies its layout, calls loadPackage, then decodes each saved
 * element into a sticker for the view and afterwards selects currentEle again. loadPackage prefers
 * a cached package string, except for type 3, and otherwise falls back to loadPackageDetail.
 * loadPackageDetail skips the request when the selected package is already the one in use;
 * otherwise it fetches the package and stores it. refresh cancels the cache parse, clears the
 * stored package and drops the view, after which callbacks that check view do nothing.
 */
package app.zenmenia.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.event.bus.RxBus;
import app.glide.ext.GlideUtils;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.zenmenia.render.ZenmeniaRenderUtils;
import app.zenmenia.render.StickerView;
import app.util.LinkRouter;

import cn.ixtatia.hx.data.bean.EleBean;
import cn.ixtatia.hx.data.bean.PackageDetailBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.bean.zenmenia.EleAttributeBean;
import cn.ixtatia.hx.data.bean.zenmenia.ZenmeniaCacheBean;
import cn.ixtatia.hx.data.source.ElePackageRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;
import cn.ixtatia.hx.data.source.local.PreferenceLocalDataSource;

import com.alibaba.fastjson.JSON;

import io.reactivex.BackpressureStrategy;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class ZenmeniaPackagePresenterImpl implements ZenmeniaPackageContract.ZenmeniaPackagePresenter {

    /**
     * refresh sets this to null; the asynchronous callbacks test it before calling into the view,
     * so results arriving afterwards are not shown.
     */
    public ZenmeniaPackageContract.ZenmeniaPackageView view;
    /**
     * Only the cache-parsing subscription from loadCache is kept here; the other streams are not
     * stored.
     */
    public io.reactivex.disposables.Disposable disposable = null;
    /**
     * Read once at construction; it keys the saved cache and the stored package, and type 3 makes
     * loadPackage ignore the cached package string.
     */
    public int zenmeniaType = 0;
    /**
     * Set through setCurrentEle and selected again in the view once the canvas restore completes
     * or fails, or when there is no cache.
     */
    public EleBean currentEle = null;

    public ZenmeniaPackagePresenterImpl(ZenmeniaPackageContract.ZenmeniaPackageView view) {
        this.view = view;
        zenmeniaType = PreferenceRepository.INSTANCE.getZenmeniaType();
    }

    /**
     * 流式解码元素的方式
     */
    private io.reactivex.Flowable<StickerView.StickerBuilder> bitmapDecodeFlow(List<EleAttributeBean> eleList) {
        // Emits one builder per saved element in list order and tags each with its index through
        // setType; BUFFER holds every builder if downstream is slower. A null list makes size()
        // throw, which Flowable.create delivers as onError.
        return io.reactivex.Flowable.create(new io.reactivex.FlowableOnSubscribe<StickerView.StickerBuilder>() {
            @Override
            public void subscribe(io.reactivex.FlowableEmitter<StickerView.StickerBuilder> emitter) throws Exception {
                for (int i = 0; i < eleList.size(); i++) {
                    emitter.onNext(new StickerView.StickerBuilder().setAttribute(eleList.get(i)).setType(i));
                }

                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }


    /**
     * Text elements are rendered by ZenmeniaRenderUtils, and image elements are fetched
     * synchronously through GlideUtils, so callers run this on Schedulers.io. The image is copied
     * into a new mutable ARGB_8888 bitmap, and the result is null when no bitmap is returned.
     */
    private Bitmap createBitmap(EleAttributeBean elementBean) {
        Bitmap bitmap = null;
        if (elementBean.isTextView()) {
            bitmap = ZenmeniaRenderUtils.createTextBitmap(elementBean);
        } else {
            bitmap = GlideUtils.getBitmapSync(elementBean.getImgPath());
            if (bitmap != null) {
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        }
        return bitmap;
    }

    private void addEleListToCanvas(List<EleAttributeBean> eleList) {



        bitmapDecodeFlow(eleList).map(new Function<StickerView.StickerBuilder, StickerView.StickerBuilder>() {
            @Override
            public StickerView.StickerBuilder apply(StickerView.StickerBuilder builder) throws Exception {
                // 自定义文字元素不生成图片
                if (builder.getAttribute().getEleId() == -2L) {
                    return builder;
                } else {
                    //image init
                    Bitmap local = null;
                    // An exception while decoding leaves the builder without a bitmap instead of
                    // ending the stream; onNext then skips that element.
                    try {
                        local = createBitmap(builder.getAttribute());
                    } catch (Exception e) {
                        local = null;
                    }
                    return builder.setBitmap(local);
                }

            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.subscribers.DisposableSubscriber<StickerView.StickerBuilder>() {
            @Override
            public void onNext(StickerView.StickerBuilder builder) {
                if (view != null) {
                    // Custom text elements go to addCustomText with their image path. Others are
                    // added only with a bitmap that is present and not recycled, so an element
                    // that failed to decode is silently left out.
                    if (builder.getAttribute().getEleId() == -2L) {
                        view.addCustomText(builder.getAttribute().getImgPath());
                    }else {
                        if(builder.getBitmap()!=null && !builder.getBitmap().isRecycled()) {
                            view.addCachedSticker(builder);
                        }
                    }
                }
            }


            @Override
            public void onComplete() {
                // onComplete and onError both end by selecting currentEle again, so the selection
                // comes back whether or not every element decoded.
                if (currentEle != null && view!=null) {
                    view.selectEle(currentEle);
                }
            }

            @Override
            public void onError(Throwable t) {
                if (currentEle != null && view!=null) {
                    view.selectEle(currentEle);
                }
            }
        });
    }


    @Override
    public void saveCache(List<EleAttributeBean> eleList) {
        // The list is copied so the cache bean does not share the caller's list; the layout type
        // is read from preferences at save time and the cache is keyed by zenmeniaType.
        List<EleAttributeBean> list = new ArrayList<EleAttributeBean>(eleList);
        ZenmeniaCacheBean cacheBean = new ZenmeniaCacheBean();
        cacheBean.setLayoutType(PreferenceRepository.INSTANCE.getZenmeniaLayoutType());
        cacheBean.setEleList(list);
        PreferenceRepository.INSTANCE.saveZenmeniaCache(cacheBean, zenmeniaType);
    }

    @Override
    public void setCurrentEle(EleBean ele) {
        currentEle = ele;
    }

    @Override
    public void loadTabElements(int tabId) {
        // The tab choice is stored before the filtering starts.
        PreferenceRepository.INSTANCE.setZenmeniaTabSelection(tabId);
        io.reactivex.Flowable.just(tabId).map(new Function<Integer, List<EleBean>>() {
            @Override
            public List<EleBean> apply(Integer s) throws Exception {
                List<EleBean> eleBeanList = new ArrayList<>();
                //循环遍历，把子元素加入到列表中
                if (PreferenceRepository.INSTANCE.getZenmeniaUsePkg() != null && PreferenceRepository.INSTANCE.getZenmeniaUsePkg().getElelist() != null && PreferenceRepository.INSTANCE.getZenmeniaUsePkg().getElelist().size() > 0) {
                    if (s < PreferenceRepository.INSTANCE.getZenmeniaUsePkg().getTablist().size()) {
                        long currentTabId = PreferenceRepository.INSTANCE.getZenmeniaUsePkg().getTablist().get(s).getTabid();
                        for (EleBean item : PreferenceRepository.INSTANCE.getZenmeniaUsePkg().getElelist()) {
                            if (currentTabId == item.getTabid()) {
                                eleBeanList.add(item);
                            }
                        }
                    }
                }
                return eleBeanList;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.subscribers.DisposableSubscriber<List<EleBean>>() {
            @Override
            public void onNext(List<EleBean> eleBeans) {
                if(view!=null) {
                    view.showEleList(eleBeans);
                }
            }

            @Override
            public void onComplete() {
            }

            // A failure inside the filtering ends here, and the view's list is not updated.
            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * The guide is shown only while the first-use flag is true; this method does not clear the
     * flag.
     */
    public void showFirstGuideIfNeeded() {
        //判斷是否第一次使用
        if (PreferenceLocalDataSource.INSTANCE.getKeyFirstZenmenia()) {
            if(view!=null) {
                view.showGuide();
            }
        }
    }

    @Override
    public void loadPackageDetail() {
        //下載（获取）pkg
        //如果已經存在就不下載了
        if (PreferenceRepository.INSTANCE.getSelectedPkg() != null && PreferenceRepository.INSTANCE.getZenmeniaUsePkg()!=null &&
                PreferenceRepository.INSTANCE.getSelectedPkg().getPackageId() == PreferenceRepository.INSTANCE.getZenmeniaUsePkg().getPkgid()) {
            // The selected package's id matches the package already stored for use, so its tabs
            // are shown without a request.
            if (view != null) {
                view.showTabs(PreferenceRepository.INSTANCE.getZenmeniaUsePkg().getTablist());
                view.showLoading(false);
                // selectTab receives 1 when getMcorele is 0 and 0 otherwise; the download and
                // cached-string paths use the same mapping.
                view.selectTab(PreferenceRepository.INSTANCE.getZenmeniaUsePkg().getMcorele() == 0? 1:0);
            }
            return;
        }
        // Loading is announced on the bus before the request; LOAD_FAIL or LOAD_FINISH follows
        // from the callbacks.
        RxBus.getInstance().publish(new RxMessages(RxMessages.ZENMENIA_PACKAGE_LOADING));

        int pkgType = PreferenceRepository.INSTANCE.getZenmeniaTypeEleormc();
        // The package id is chosen in order of priority. The default element or mc package is
        // picked by whether the stored type is 0, the selected package overrides it, and for type
        // 3 a nonzero subject package id overrides both. For example, with type 3, selected
        // package 12 and subject id 30, the request uses 30.
        long packageId = PreferenceRepository.INSTANCE.getZenmeniaType() == 0 ? PreferenceRepository.INSTANCE.getDefaultElePkg() : PreferenceRepository.INSTANCE.getDefaultMcPkg();
        if( PreferenceRepository.INSTANCE.getSelectedPkg() != null ){
            packageId = PreferenceRepository.INSTANCE.getSelectedPkg().getPackageId();
        }

        if (PreferenceRepository.INSTANCE.getZenmeniaType() == 3 && PreferenceRepository.INSTANCE.getSubjectElePkgId()!=0) {
            packageId = PreferenceRepository.INSTANCE.getSubjectElePkgId();
            // Resetting the subject id means the override applies to a single request; the next
            // download falls back to the selected package.
            PreferenceRepository.INSTANCE.setSubjectElePkgId(0L);
        }

        ElePackageRepository.INSTANCE.getPackageDetail(pkgType,packageId,0)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<BaseResponse<PackageDetailBean>>() {
                    @Override
                    public void onFailure(String s, String s1) {
                        // The failure is published only while a view is still attached.
                        if(view!=null){
                            RxBus.getInstance().publish(new RxMessages(RxMessages.ZENMENIA_PACKAGE_LOAD_FAIL));
                            view.showLoading(false);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<PackageDetailBean> baseResponse) {
                        if (view != null)  {
                            // The downloaded package is stored for zenmeniaType with true as the
                            // last argument, whereas the cached-string path and refresh pass
                            // false.
                            PreferenceRepository.INSTANCE.setZenmeniaUserPkg(baseResponse.getData(),zenmeniaType,true);
                            RxBus.getInstance().publish(new RxMessages(RxMessages.ZENMENIA_PACKAGE_LOAD_FINISH));
                            view.showTabs(baseResponse.getData().getTablist());
                            view.showLoading(false);
                            view.selectTab(baseResponse.getData().getMcorele()==0? 1:0);
                        }
                    }
                });

    }

    @Override
    public void loadPackage() {
        if (view == null) {
            return;
        }
        // Loading is shown before either path runs; both paths later call showLoading(false) when
        // a view is attached.
        view.showLoading(true);
        //获取缓存的pkg数据
        String pkgStrCache = PreferenceRepository.INSTANCE.getPkgCacheStr();
        // The cached JSON is used unless it is empty or the type is 3. Type 3 always goes through
        // loadPackageDetail, where the subject package override is applied.
        if (!TextUtils.isEmpty(pkgStrCache) && zenmeniaType!= 3) {
            io.reactivex.Flowable.just(pkgStrCache)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .map(new Function<String, PackageDetailBean>() {
                        @Override
                        public PackageDetailBean apply(String pkgStrCache) throws Exception {
                            // The parsing runs on the io thread, and the result is delivered on
                            // the main thread.
                            return JSON.parseObject(pkgStrCache, PackageDetailBean.class);
                        }
                    })
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.subscribers.DisposableSubscriber<PackageDetailBean>() {
                        @Override
                        public void onNext(PackageDetailBean packageBeanList) {
                            if (view != null) {
                                PreferenceRepository.INSTANCE.setZenmeniaUserPkg(packageBeanList,zenmeniaType,false);
                                RxBus.getInstance().publish(new RxMessages(RxMessages.ZENMENIA_PACKAGE_LOAD_FINISH));
                                view.showTabs(packageBeanList.getTablist());
                                view.showLoading(false);
                                view.selectTab(packageBeanList.getMcorele() == 0? 1:0);
                            }
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            //下载并解析获取数据
                            loadPackageDetail();
                        }
                    });
        } else {
            //下载并解析获取数据
            loadPackageDetail();
        }
    }

    @Override
    public void loadCache() {
        //获取缓存数据
        String zenmeniaCacheStr = PreferenceRepository.INSTANCE.getCacheString();
        //如果为空，尝试重新加载pkg
        if (TextUtils.isEmpty(zenmeniaCacheStr)) {
            if (view!=null ) {
                //设置当前ele
                if(currentEle!=null) {
                    view.selectEle(currentEle);
                }
                view.onCanvasEmpty();
                loadPackage();
            }
        } else {
            // Only this subscription is kept, so refresh can cancel a cache parse that is still
            // running.
            disposable = io.reactivex.Flowable.just(zenmeniaCacheStr)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .map(new Function<String, ZenmeniaCacheBean>() {
                        @Override
                        public ZenmeniaCacheBean apply(String zenmeniaCacheStr) throws Exception {
                            return JSON.parseObject(zenmeniaCacheStr, ZenmeniaCacheBean.class);
                        }
                    })
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<ZenmeniaCacheBean>() {
                        @Override
                        public void onNext(ZenmeniaCacheBean zenmeniaCacheBean) {
                            if (view != null){
                                // The cached layout is applied without animation before anything
                                // is added to the canvas.
                                view.setLayoutType(zenmeniaCacheBean.getLayoutType(),false);
                                if(zenmeniaCacheBean.getEleList()==null || zenmeniaCacheBean.getEleList().size()==0){
                                    view.onCanvasEmpty();
                                }
                                // The package load starts before the elements are decoded, and the
                                // two run independently of each other.
                                loadPackage();
                                addEleListToCanvas(zenmeniaCacheBean.getEleList());
                            }
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (view != null) {
                                if (currentEle != null) {
                                    view.selectEle(currentEle);
                                }
                                view.onCanvasEmpty();
                                loadPackage();
                            }
                        }
                    });
        }
    }

    @Override
    public void addEle(EleBean ele) {
        io.reactivex.Flowable.just(ele).map(new Function<EleBean, StickerView.StickerBuilder>() {
            @Override
            public StickerView.StickerBuilder apply(EleBean ele) throws Exception {


                // The new element's attribute carries only the image URL built by LinkRouter. The
                // bitmap is fetched on io, and the sticker is added only when hasBitmap is true,
                // so a failed fetch adds nothing.
                EleAttributeBean eleAttributeBean = new EleAttributeBean();
                eleAttributeBean.setImgPath(LinkRouter.toImageUrl(ele.getImgurl()));
                return new StickerView.StickerBuilder().setAttribute(eleAttributeBean).setBitmap(createBitmap(eleAttributeBean));

            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.subscribers.DisposableSubscriber<StickerView.StickerBuilder>() {
            @Override
            public void onNext(StickerView.StickerBuilder stickerBuilder) {
                if (view != null &&stickerBuilder.hasBitmap()) {
                    view.addSticker(stickerBuilder);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    @Override
    public void refresh() {
        // Only the kept cache parse is cancelled. Other streams still finish, but their view
        // checks keep them from reaching the cleared view.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        PreferenceRepository.INSTANCE.setZenmeniaUserPkg(null,zenmeniaType,false);
        view = null;
    }
}
