/*
 * Keeps an animated sticker draft: a list of frames, each holding its own element list, plus the
 * index of the selected frame, all stored in gifCache and persisted through PreferenceRepository
 * under the type read at construction. View calls mutate the frames, then either save the draft or
 * call hidePreview, which rebuilds the ghost preview of the frame before or after the selected
 * one. Linked elements step through their image list one index per frame, so inserting or deleting
 * a frame also shifts those positions in every later frame (advanceLinkedFrames,
 * propagateLinkedElements). clearElements or showPreview must run first because they create
 * gifCache, which nearly every other method reads or locks. Much of the work runs on new threads
 * or the RxJava io scheduler while mutating the same shared frame lists, and refresh detaches the
 * view.
 */
package app.zenmenia.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.ixtatia.hx.data.bean.EleBean;
import cn.ixtatia.hx.data.bean.PackageDetailBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.bean.zenmenia.EleAttributeBean;
import cn.ixtatia.hx.data.bean.zenmenia.GifProFrame;
import cn.ixtatia.hx.data.bean.zenmenia.ZenmeniaGifProCacheBean;
import cn.ixtatia.hx.data.source.ElePackageRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import com.alibaba.fastjson.JSON;

import app.zenmenia.render.ZenmeniaRenderUtils;
import app.zenmenia.render.StickerView.StickerBuilder;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.util.StorageUtil;
import app.event.bus.RxBus;
import app.glide.ext.GlideUtils;
import app.glide.ext.ImageUtils;

import io.reactivex.BackpressureStrategy;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

public class ZenmeniaGifEditPresenter implements ZenmeniaGifContract.ZenmeniaEditContract {

    /**
     * Set to null by refresh; asynchronous callbacks check it before touching the UI, so late
     * results after detach are dropped.
     */
    public ZenmeniaGifContract.ZenmeniaEditView view;
    //拼大图类型
    public int zenmeniaType;
    //动图草稿
    public ZenmeniaGifProCacheBean gifCache;
    //加载缓存任务
    public io.reactivex.disposables.Disposable loadDisposable = null;
    /**
     * Holds the in-flight preview composition so the next hidePreview can cancel it; reset to null
     * when the composition completes.
     */
    public io.reactivex.disposables.Disposable bitmapDisposable = null;
    //预览模式
    //0、无 1、上一帧 2、下一帧
    public int editMode = 0;

    /**
     * Reads the draft type once, so every later save uses this key even if the preference changes.
     * Clearing the selected package makes the early-return check in loadElements fail, so the next
     * loadElements call fetches a package again.
     */
    public ZenmeniaGifEditPresenter(ZenmeniaGifContract.ZenmeniaEditView view) {
        this.view = view;
        this.zenmeniaType = PreferenceRepository.INSTANCE.getZenmeniaType();
        //清空选中的编辑包
        PreferenceRepository.INSTANCE.setSelectedPkg(null);
    }

    //修改关联元素
    private void propagateLinkedElements(List<EleAttributeBean> eleList) {
        // Called from updateElements after a frame is deleted; eleList holds clones of the linked
        // elements as they stood in the frame that slid into the deleted slot. With nothing
        // carried, only the preview is refreshed.
        if (eleList.size() <= 0) {
            //无需批量操作
            hidePreview();
        } else {
            synchronized (gifCache) {
                // The loop runs on a new thread, so updateElements returns and loads bitmaps while
                // later frames are still being rewritten.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //从下一帧开始遍历
                        for (int i = gifCache.getSelectedFrame() + 1; i < gifCache.getFrameList().size(); i++) {
                            //取得下一帧
                            GifProFrame nextFrame = gifCache.getFrameList().get(i);
                            // Ensures the frame has a list so the indexOf and add below cannot hit
                            // null.
                            if (nextFrame.getmEleList() == null) {
                                nextFrame.setmEleList(new ArrayList<EleAttributeBean>());
                            }
                            //遍历关联集
                            for (int j = 0; j < eleList.size(); j++) {
                                //取得关联的元素
                                EleAttributeBean linkedEle = eleList.get(j);
                                // Stops carrying an element once its carried position passes the
                                // last image index. With frameCount 4, positions run 0 to 3, so a
                                // carried position of 4 is skipped for this and all later frames.
                                if (linkedEle.getFramePosition() > linkedEle.getFrameCount() - 1) {
                                    //不再播放，直接跳过
                                    continue;
                                }

                                //在下一帧中寻找关联元素
                                int linkedEleIndex = nextFrame.getmEleList().indexOf(linkedEle);

                                // When the frame already has the element (matched through
                                // EleAttributeBean.equals), the positions are swapped: the frame's
                                // copy takes the carried position and the carried clone takes the
                                // copy's old one. A carried 3 meeting a copy at 4 leaves the copy
                                // at 3 and carries 4 on, so the whole chain shifts back one step.
                                // If the frame lacks the element, a clone at the carried position
                                // is inserted and the carry advances by one.
                                if (linkedEleIndex >= 0) {
                                    //下一帧已经存在关联元素

                                    //取得之前的元素位置
                                    EleAttributeBean nextEleCache = nextFrame.getmEleList().get(linkedEleIndex);
                                    //取得之前的位置
                                    int oldPosition = nextEleCache.getFramePosition();
                                    //设置为新的位置
                                    nextEleCache.setFramePosition(linkedEle.getFramePosition());
                                    //刷新URL
                                    nextEleCache.setImgPath(StorageUtil.pngDir + linkedEle.get100List().get(linkedEle.getFramePosition()));
                                    //将位置修改为之前的位置，继续遍历
                                    linkedEle.setFramePosition(oldPosition);
                                } else {
                                    //下一帧不存在该元素
                                    EleAttributeBean newEle = (EleAttributeBean) linkedEle.clone();
                                    //刷新URL
                                    newEle.setImgPath(StorageUtil.pngDir + linkedEle.get100List().get(linkedEle.getFramePosition()));
                                    //插入下一帧
                                    nextFrame.getmEleList().add(newEle);
                                    //修改当前元素位置
                                    linkedEle.setFramePosition(linkedEle.getFramePosition() + 1);
                                }
                            }
                        }
                        //列表清空
                        eleList.clear();
                        //刷新预览
                        hidePreview();
                    }
                }).start();
            }
        }
    }

    //推进关联元素
    private void advanceLinkedFrames() {
        // Runs after a frame is inserted at the selected index. Every later frame's linked
        // elements move one image forward, and those already on their last image are removed. With
        // frameCount 3, position 1 becomes 2 with image get100List().get(2), while position 2 is
        // dropped. Afterwards the preview is refreshed and the draft saved.
        synchronized (gifCache) {
            // The Runnable is invoked with run(), not start(), so the loop, hidePreview and
            // saveCache all execute on the caller's thread before restoreElementList or
            // replaceElements returns.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // When the selected frame is the last one there are no later frames to shift,
                    // but the preview is still refreshed and the draft still saved.
                    if (gifCache.getSelectedFrame() < gifCache.getFrameList().size() - 1) {
                        //从下一帧开始遍历，计算下一帧的关联元素位置
                        for (int i = gifCache.getSelectedFrame() + 1; i < gifCache.getFrameList().size(); i++) {
                            //取得下一帧
                            GifProFrame nextFrame = gifCache.getFrameList().get(i);
                            //判断是否有关联帧
                            if (nextFrame.getmEleList() == null || nextFrame.getmEleList().size() <= 0) {
                                //下一帧没有关联帧，无需遍历
                                continue;
                            }
                            //创建移除列表
                            List<EleAttributeBean> removeList = new ArrayList<>();
                            //遍历下一帧
                            for (int j = 0; j < nextFrame.getmEleList().size(); j++) {
                                // Only linked elements advance; ordinary elements in later frames
                                // keep their position and image.
                                EleAttributeBean nextEle = nextFrame.getmEleList().get(j);
                                if (nextEle.isLinkage()) {
                                    //判断是否是最后一帧
                                    if (nextEle.getFramePosition() == nextEle.getFrameCount() - 1) {
                                        //已经是最后一帧，移除该元素
                                        removeList.add(nextEle);
                                    } else {
                                        //位置往下推
                                        int newPosition = nextEle.getFramePosition() + 1;
                                        //设置新的位置
                                        nextEle.setFramePosition(newPosition);
                                        //刷新URL
                                        nextEle.setImgPath(StorageUtil.pngDir + nextEle.get100List().get(newPosition));
                                    }
                                }
                            }
                            // Removal is deferred until after the index loop, because removing
                            // inside it would shift indices and skip the next element.
                            nextFrame.getmEleList().removeAll(removeList);
                        }
                    }
                    //刷新预览
                    hidePreview();
                    //保存缓存
                    saveCache();
                }
            }).run();

        }
    }

    /**
     * Emits one builder per element in list order, with the type set to the element's index.
     * Emission happens on whichever thread subscribes, which is io in loadElementBitmaps. BUFFER
     * keeps every item if the consumer is slower.
     */
    private io.reactivex.Flowable<StickerBuilder> toItemObservable(final List<EleAttributeBean> eleList) {
        return io.reactivex.Flowable.create(new io.reactivex.FlowableOnSubscribe<StickerBuilder>() {
            @Override
            public void subscribe(io.reactivex.FlowableEmitter<StickerBuilder> emitter) throws Exception {
                for (int i = 0; i < eleList.size(); i++) {
                    emitter.onNext(new StickerBuilder()
                            .setAttribute(eleList.get(i))
                            .setType(i)
                    );
                }
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    //生成元素位图
    private Bitmap createElementBitmap(EleAttributeBean item) {
        // Text elements are rendered from their attributes. Image elements are loaded
        // synchronously by path, so this must run off the main thread. Returns null when the image
        // cannot be loaded.
        if (item.isTextView()) {
            return ZenmeniaRenderUtils.createTextBitmap(item);
        } else {
            Bitmap bitmap = GlideUtils.getBitmapSync(item.getImgPath());
            if (bitmap != null) {
                // copy creates a new mutable ARGB_8888 bitmap, so later drawing on it does not
                // alter the bitmap returned by the loader.
                return bitmap.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                return null;
            }
        }
    }

    //加载元素图片
    private void loadElementBitmaps(final List<EleAttributeBean> eleList) {
        // The view is cleared before the null or empty check, so switching to an empty frame still
        // blanks the editor.
        view.showEmpty();
        if (eleList == null || eleList.size() == 0) {
            return;
        }
        // Bitmaps are built on io and delivered on the main thread one element at a time, so the
        // view fills in progressively in list order.
        toItemObservable(eleList)
                .map(new Function<StickerBuilder, StickerBuilder>() {
                    @Override
                    public StickerBuilder apply(StickerBuilder item) throws Exception {
                        // Entries with eleId -2 (the kind applyTitle creates) pass through without
                        // a bitmap; their image path is handed to showToast2 instead.
                        if (item.getAttribute().getEleId() != -2) {
                            //非背景
                            return item.setBitmap(createElementBitmap(item.getAttribute()));
                        }
                        return item;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<StickerBuilder>() {
                    @Override
                    public void onNext(StickerBuilder item) {
                        // Guards against results arriving after refresh has detached the view.
                        if (view != null) {
                            //绘制到主界面
                            if (item.getAttribute().getEleId() == -2) {
                                //背景图
                                view.showToast2(item.getAttribute().getImgPath());
                            } else {
                                // Elements whose bitmap failed to load or was recycled are
                                // silently left off the editor.
                                if (item.getBitmap2() == null || item.getBitmap2().isRecycled()) {
                                    //空
                                } else {
                                    //绘制元素
                                    view.updateElementView(item);
                                }
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void saveCache() {
        // The layout type is copied from preferences on every save, so the stored draft follows
        // the current layout setting rather than the value read when the draft was loaded.
        gifCache.setLayoutType(PreferenceRepository.INSTANCE.getZenmeniaLayoutType());
        PreferenceRepository.INSTANCE.saveZenmeniaGifCache(gifCache, zenmeniaType);
    }

    //渲染缓存
    private void renderCache() {
        // A draft without frames is not rendered. An empty frame list parsed from storage also
        // stops here and shows nothing.
        if (gifCache == null || gifCache.getFrameList() == null || gifCache.getFrameList().size() <= 0) {
            return;
        }
        //设置布局
        view.setLayoutMode(gifCache.getLayoutType(), false);
        //设置缓存显示
        view.showGifCache(gifCache);
        //加载元素图片
        loadElementBitmaps(gifCache.getFrameList().get(gifCache.getSelectedFrame()).getmEleList());
    }

    //将背景添加到除当前帧外的所有帧
    @Override
    public void applyTitle(final String title) {
        // Builds one entry with eleId -2 whose image path is the given string, then adds a
        // separate clone of it to every frame except the selected one. gifCache must be non-null
        // because it is locked here. The loop runs on a new thread and ends with a preview
        // refresh. Nothing is saved.
        synchronized (gifCache) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    EleAttributeBean titleAttribute = new EleAttributeBean();
                    titleAttribute.setEleId(-2l);
                    titleAttribute.setImgPath(title);
                    for (int i = 0; i < gifCache.getFrameList().size(); i++) {
                        if (i != gifCache.getSelectedFrame()) {
                            GifProFrame frame = gifCache.getFrameList().get(i);
                            if (frame.getmEleList() == null) {
                                frame.setmEleList(new ArrayList<EleAttributeBean>());
                            }
                            frame.getmEleList().add((EleAttributeBean) titleAttribute.clone());
                        }
                    }
                    hidePreview();
                }
            }).start();
        }
    }

    //同步所有帧中相同标签元素的位置
    @Override
    public void selectElement(final EleAttributeBean newEle) {
        // Copies cx, cy, jd and scaling from the given element to the first element with the same
        // mcTag in every frame, the selected one included. It runs on io with no callbacks, no
        // preview refresh and no save. The result value is unused.
        synchronized (gifCache) {
            io.reactivex.Flowable.just(newEle)
                    .map(new Function<EleAttributeBean, Boolean>() {
                        @Override
                        public Boolean apply(EleAttributeBean item) throws Exception {
                            String mcTag = item.getMcTag();
                            float cx = item.getCx();
                            float cy = item.getCy();
                            float jd = item.getJd();
                            float scaling = item.getScaling();
                            // Elements without a tag are not synchronized at all.
                            if (TextUtils.isEmpty(mcTag)) {
                                return false;
                            }
                            for (GifProFrame frame : gifCache.getFrameList()) {
                                if (frame.getmEleList() != null && frame.getmEleList().size() > 0) {
                                    for (EleAttributeBean thisEle : frame.getmEleList()) {
                                        if (mcTag.equals(thisEle.getMcTag())) {
                                            thisEle.setCx(cx);
                                            thisEle.setCy(cy);
                                            thisEle.setJd(jd);
                                            thisEle.setScaling(scaling);
                                            // The break means at most one element per frame is
                                            // updated, even if a frame holds several with the same
                                            // tag.
                                            break;
                                        }
                                    }
                                }
                            }
                            return false;
                        }
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new io.reactivex.subscribers.DisposableSubscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean item) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    @Override
    public void addElement(EleBean eleBean) {

    }

    //加载编辑包
    @Override
    public void loadElements() {
        //判断已缓存的选中编辑包
        if (PreferenceRepository.INSTANCE.getSelectedPkg() != null && PreferenceRepository.INSTANCE.getZenmeniaUsePkg() != null && PreferenceRepository.INSTANCE.getSelectedPkg().getPackageId() == PreferenceRepository.INSTANCE.getZenmeniaUsePkg().getPkgid()) {
            //编辑包未改变，无需刷新
            return;
        }
        // The early return above skips everything when the selected package id equals the id of
        // the package in use. Otherwise a loading event is published on RxBus before the request
        // starts.
        RxBus.getInstance().publish(new RxMessages(RxMessages.ZENMENIA_PACKAGE_LOADING));
        int eleType = PreferenceRepository.INSTANCE.getZenmeniaTypeEleormc();
        // With no selected package, the default package id from preferences is requested.
        long packageId = PreferenceRepository.INSTANCE.getSelectedPkg() == null ? PreferenceRepository.INSTANCE.getDefaultMcPkg() : PreferenceRepository.INSTANCE.getSelectedPkg().getPackageId();
        ElePackageRepository.INSTANCE.getPackageDetail(eleType, packageId, 0)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<BaseResponse<PackageDetailBean>>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        // The failure event is published only while a view is attached.
                        if (view != null) {
                            //加载编辑包失败
                            RxBus.getInstance().publish(new RxMessages(RxMessages.ZENMENIA_PACKAGE_LOAD_FAIL));
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<PackageDetailBean> response) {
                        if (view != null) {
                            //保存到本地
                            PreferenceRepository.INSTANCE.setZenmeniaUserPkg(response.getData(), zenmeniaType, true);
                            RxBus.getInstance().publish(new RxMessages(RxMessages.ZENMENIA_PACKAGE_LOAD_FINISH));
                            //设置显示的编辑tab
                            view.setCurrentTab(response.getData().getMcorele() != 0 ? 0 : 1);
                        }
                    }
                });
    }

    //读取缓存的编辑包
    @Override
    public void saveElements() {
        // Restores the package from its cached JSON when present and falls back to a network load
        // when the string is empty or fails to parse.
        String pkgStr = PreferenceRepository.INSTANCE.getPkgCacheStr();
        if (TextUtils.isEmpty(pkgStr)) {
            //重新加载编辑包
            loadElements();
        } else {
            //存在缓存
            io.reactivex.Flowable.just(pkgStr)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .map(new Function<String, PackageDetailBean>() {
                        @Override
                        public PackageDetailBean apply(String item) throws Exception {
                            // Parsing runs on io; subscribeOn placed before map still moves the
                            // whole upstream, including this parse, off the main thread.
                            return JSON.parseObject(item, PackageDetailBean.class);
                        }
                    })
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.subscribers.DisposableSubscriber<PackageDetailBean>() {
                        @Override
                        public void onNext(PackageDetailBean bean) {
                            if (view != null) {
                                //保存到本地
                                PreferenceRepository.INSTANCE.setZenmeniaUserPkg(bean, zenmeniaType, false);
                                RxBus.getInstance().publish(new RxMessages(RxMessages.ZENMENIA_PACKAGE_LOAD_FINISH));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A parse error leads to a fresh network load, but only while a view
                            // is attached.
                            if (view != null) {
                                //重新加载编辑包
                                loadElements();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    @Override
    public void clearElements() {
        // With no stored draft, a new one is created with layout 1, frame 0 selected and two empty
        // frames, then rendered. It is not saved here; the first saveCache or showPreview persists
        // it.
        String cacheStr = PreferenceRepository.INSTANCE.getCacheString();
        if (TextUtils.isEmpty(cacheStr)) {
            //创建动图缓存
            gifCache = new ZenmeniaGifProCacheBean();
            gifCache.setLayoutType(1);
            gifCache.setSelectedFrame(0);
            gifCache.setFrameList(new ArrayList<GifProFrame>());
            gifCache.getFrameList().add(new GifProFrame());
            gifCache.getFrameList().add(new GifProFrame());

            //渲染动图缓存
            renderCache();
        } else {
            //存在缓存
            loadDisposable = io.reactivex.Flowable.just(cacheStr)
                    .map(new Function<String, ZenmeniaGifProCacheBean>() {
                        @Override
                        public ZenmeniaGifProCacheBean apply(String item) throws Exception {
                            return JSON.parseObject(item, ZenmeniaGifProCacheBean.class);
                        }
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<ZenmeniaGifProCacheBean>() {
                        @Override
                        public void onNext(ZenmeniaGifProCacheBean bean) {
                            if (view != null) {
                                //设置动图缓存
                                gifCache = bean;
                                // A stored draft without a frame list gets the same two empty
                                // frames as a new draft. An empty but non-null list is kept as is.
                                if (gifCache.getFrameList() == null) {
                                    gifCache.setFrameList(new ArrayList<GifProFrame>());
                                    gifCache.getFrameList().add(new GifProFrame());
                                    gifCache.getFrameList().add(new GifProFrame());
                                }
                                //渲染动图缓存
                                renderCache();

                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    @Override
    public void saveElementList(List<EleAttributeBean> eleList) {
        // Stores the given list object itself, not a copy, into the selected frame and persists
        // the draft. Edits the view makes later to that same list therefore show up in the frame.
        if (gifCache == null || gifCache.getFrameList() == null) {
            return;
        }
        //保存到当前帧
        gifCache.getFrameList().get(gifCache.getSelectedFrame()).setmEleList(eleList);

        //保存缓存
        saveCache();
    }

    /**
     * 在当前帧后插入新帧，并复制当前帧的元素
     */
    @Override
    public void restoreElementList(List<EleAttributeBean> eleList) {
        // Inserts a new frame after the selected one and selects it. The delay is copied.
        // Non-linked elements are cloned, and linked elements advance one image. With frameCount
        // 4, a linked element at position 2 appears in the new frame at position 3 with image
        // list[3], while one already at 3 is left out. When eleList is null or empty, the new
        // frame keeps the list GifProFrame starts with.
        GifProFrame cacheFrame = gifCache.getFrameList().get(gifCache.getSelectedFrame());
        GifProFrame newFrame = new GifProFrame();
        newFrame.setDelayTime(cacheFrame.getDelayTime());
        //保存当前帧的元素
        cacheFrame.setmEleList(eleList);
        //缓存帧有元素
        if (cacheFrame.getmEleList() != null && cacheFrame.getmEleList().size() > 0) {
            //新帧元素集合
            List<EleAttributeBean> newEleList = new ArrayList<>();
            for (EleAttributeBean cacheEle : cacheFrame.getmEleList()) {
                if (cacheEle.isLinkage()) {
                    //联动元素
                    int position = cacheEle.getFramePosition();
                    if (position < cacheEle.getFrameCount() - 1) {
                        //循环取图
                        List<String> imgList = cacheEle.get100List();
                        //克隆一个新元素
                        EleAttributeBean newEle = (EleAttributeBean) cacheEle.clone();
                        //设置位置为下一个位置
                        newEle.setFramePosition(position + 1);
                        //取得新图片的URL
                        String imgPath = imgList.get(position + 1);
                        //刷新图片URL
                        newEle.setImgPath(StorageUtil.pngDir + imgPath);
                        //添加到新元素集合
                        newEleList.add(newEle);
                    }
                } else {
                    //非联动元素(克隆一个新元素，防止和前一帧混淆)
                    newEleList.add((EleAttributeBean) cacheEle.clone());
                }
            }
            //设置新帧的元素集合
            newFrame.setmEleList(newEleList);
        }
        //创建下一帧的位置
        int nextFramePos = gifCache.getSelectedFrame() + 1;
        //将新帧插入下一帧位置
        gifCache.getFrameList().add(nextFramePos, newFrame);
        //设置为新帧
        gifCache.setSelectedFrame(nextFramePos);
        // Both frame arguments carry the new index. The bitmap load and the shift of later frames
        // follow, and both depend on the selection already being moved.
        view.showLoading(true, nextFramePos, nextFramePos);
        //加载该帧的元素图片
        loadElementBitmaps(gifCache.getFrameList().get(nextFramePos).getmEleList());
        //推进关联元素
        advanceLinkedFrames();
    }

    /**
     * 将元素复制到上一帧或下一帧
     */
    @Override
    public void setElementSelected(EleAttributeBean ele, boolean isPrev) {
        // Adds a clone of the element to the adjacent frame; a toast reports when there is none.
        // For example, isPrev at frame 0 or the next frame from the last index only shows the
        // message. The draft is not saved here.
        int frameIndex = gifCache.getSelectedFrame();
        if (isPrev) {
            if (frameIndex == 0) {
                //没有上一帧
                view.showToast("然而没有上一帧(T＿T)");
            } else {
                GifProFrame prevFrame = gifCache.getFrameList().get(frameIndex - 1);
                if (prevFrame.getmEleList() == null) {
                    prevFrame.setmEleList(new ArrayList<EleAttributeBean>());
                }
                prevFrame.getmEleList().add((EleAttributeBean) ele.clone());
                view.showToast("已复制到上一帧^_^");
                //刷新大图
                hidePreview();
            }
        } else {
            if (frameIndex == gifCache.getFrameList().size() - 1) {
                //没有下一帧
                view.showToast("并没有下一帧(T＿T)");
            } else {
                GifProFrame nextFrame = gifCache.getFrameList().get(frameIndex + 1);
                if (nextFrame.getmEleList() == null) {
                    nextFrame.setmEleList(new ArrayList<EleAttributeBean>());
                }
                nextFrame.getmEleList().add((EleAttributeBean) ele.clone());
                view.showToast("已复制到下一帧^_^");
                //刷新大图
                hidePreview();
            }
        }
    }

    //复制到其他所有帧
    @Override
    public void moveElementUp(EleAttributeBean newEle) {
        // Adds an independent clone of the element to every frame except the selected one, on the
        // caller's thread, then refreshes the preview. Nothing is saved.
        for (int i = 0; i < gifCache.getFrameList().size(); i++) {
            if (i != gifCache.getSelectedFrame()) {
                GifProFrame frame = gifCache.getFrameList().get(i);
                if (frame.getmEleList() == null) {
                    frame.setmEleList(new ArrayList<EleAttributeBean>());
                }
                frame.getmEleList().add((EleAttributeBean) newEle.clone());
            }
        }
        view.showToast("全局复制成功^_^");
        //刷新大图
        hidePreview();
    }

    //从所有帧中移除该元素
    @Override
    public void rotateElement(final EleAttributeBean newEle) {
        // Removes the first matching element, by equals, from every frame, the selected one
        // included. This runs on a new thread with no preview refresh or save.
        synchronized (gifCache) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < gifCache.getFrameList().size(); i++) {
                        GifProFrame frame = gifCache.getFrameList().get(i);
                        if (frame.getmEleList() != null && frame.getmEleList().size() > 0) {
                            int oldIndex = frame.getmEleList().indexOf(newEle);
                            if (oldIndex >= 0) {
                                frame.getmEleList().remove(oldIndex);
                            }
                        }
                    }
                }
            }).start();
        }
    }

    @Override
    public void insertElements(int index, List<EleAttributeBean> eleList) {
        // Switches frames: the view's current list is stored into the old frame before the
        // selection moves, so edits are kept. An index equal to or beyond the frame count is
        // ignored.
        if (index >= gifCache.getFrameList().size()) {
            //超出范围
            return;
        }
        //保存当前帧
        gifCache.getFrameList().get(gifCache.getSelectedFrame()).setmEleList(eleList);

        //保存选中节点
        gifCache.setSelectedFrame(index);
        //刷新界面
        view.hideLoading2();
        //加载图片
        loadElementBitmaps(gifCache.getFrameList().get(index).getmEleList());
        //刷新预览
        hidePreview();
    }

    //同步所有帧中该元素的翻转状态
    @Override
    public void deleteElement(final EleAttributeBean newEle) {
        // Copies the flip flag onto the first matching element in every frame, on a new thread.
        // Unlike the other frame-wide updates, it is not wrapped in synchronized.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < gifCache.getFrameList().size(); i++) {
                    GifProFrame frame = gifCache.getFrameList().get(i);
                    if (frame.getmEleList() != null && frame.getmEleList().size() > 0) {
                        int oldIndex = frame.getmEleList().indexOf(newEle);
                        if (oldIndex >= 0) {
                            frame.getmEleList().get(oldIndex).setImgFlip(newEle.isImgFlip());
                        }
                    }
                }
            }
        }).start();
    }

    //设置帧延时
    @Override
    public void swapElements(int index, int delay) {
        // Sets the delay of the frame at index and tells the view to hide loading. The draft is
        // not saved.
        gifCache.getFrameList().get(index).setDelayTime(delay);
        view.hideLoading2();
    }

    //切换预览模式
    @Override
    public void undoEdit() {
        //取得预览模式
        switch (editMode) {
            // Cycles 0 to 1, 1 to 2 and 2 back to 0. Any other value is left unchanged and passed
            // on, and hidePreview treats it like 0, showing no ghost frame.
            case 0: {
                //无 -> 上一帧
                editMode = 1;
            }
            break;
            case 1: {
                //上一帧 -> 下一帧
                editMode = 2;
            }
            break;
            case 2: {
                //下一帧 -> 无
                editMode = 0;
            }
            break;
        }
        // The view is told the new mode before the preview is rebuilt for it.
        view.setPreviewMode(editMode);
        //刷新大图
        hidePreview();
    }

    //清除所有背景
    @Override
    public void redoEdit() {
        // Removes every eleId -2 entry from every frame. subscribeOn uses the main thread, so the
        // removal runs synchronously on the main thread before a toast is shown and the preview
        // refreshed.
        synchronized (gifCache) {
            io.reactivex.Flowable.just(gifCache)
                    .map(new Function<ZenmeniaGifProCacheBean, Boolean>() {
                        @Override
                        public Boolean apply(ZenmeniaGifProCacheBean item) throws Exception {
                            for (GifProFrame frame : gifCache.getFrameList()) {
                                if (frame.getmEleList() != null && frame.getmEleList().size() > 0) {
                                    // Iterates over a copy because removing from the list being
                                    // traversed by for-each would throw
                                    // ConcurrentModificationException.
                                    for (EleAttributeBean ele : new ArrayList<EleAttributeBean>(frame.getmEleList())) {
                                        if (ele.getEleId() == -2) {
                                            frame.getmEleList().remove(ele);
                                        }
                                    }
                                }
                            }
                            return true;
                        }
                    })
                    .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.subscribers.DisposableSubscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean item) {
                            if (view != null) {
                                view.showToast("所有背景已清除");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            //刷新预览
                            hidePreview();
                        }
                    });
        }
    }

    //保存当前帧并插入只含联动元素的新帧
    @Override
    public void replaceElements(List<EleAttributeBean> eleList) {
        //保存当前帧
        gifCache.getFrameList().get(gifCache.getSelectedFrame()).setmEleList(eleList);
        //新建一帧
        GifProFrame nextFrame = new GifProFrame();
        // Stores the view's list into the selected frame, then builds the next frame from linked
        // elements only, each advanced one image. Non-linked elements and the delay are not
        // carried over, unlike restoreElementList. For example, a linked element at position 0 of
        // 3 appears at position 1 with list[1].
        if (eleList != null && eleList.size() > 0) {
            for (EleAttributeBean ele : eleList) {
                if (!ele.isLinkage()) {
                    //非联动元素
                    continue;
                }
                int position = ele.getFramePosition();
                if (position < ele.getFrameCount() - 1) {
                    //循环获取链接集
                    List<String> linkageList = ele.get100List();
                    //克隆一个元素
                    EleAttributeBean newEle = (EleAttributeBean) ele.clone();
                    //设置位置
                    newEle.setFramePosition(position + 1);
                    //设置链接
                    String linkage = linkageList.get(position + 1);
                    //设置图片
                    newEle.setImgPath(StorageUtil.pngDir + linkage);
                    // The list is created lazily, so a frame with no advancing linked elements
                    // keeps the list GifProFrame starts with.
                    if (nextFrame.getmEleList() == null) {
                        //指定元素表
                        nextFrame.setmEleList(new ArrayList<EleAttributeBean>());
                    }
                    //添加到该列表里
                    nextFrame.getmEleList().add(newEle);
                }
            }
        }


        //创建下一帧的位置
        int nextFramePos = gifCache.getSelectedFrame() + 1;
        //将新帧插入下一帧位置
        gifCache.getFrameList().add(nextFramePos, nextFrame);
        //设置为新帧
        gifCache.setSelectedFrame(nextFramePos);
        // Selection moves to the inserted frame before its bitmaps load and before later frames
        // shift one image forward.
        view.showLoading(true, nextFramePos, nextFramePos);
        //加载该帧的元素图片
        loadElementBitmaps(gifCache.getFrameList().get(nextFramePos).getmEleList());

        //推进关联元素
        advanceLinkedFrames();
    }

    //强制后续多帧复制
    @Override
    public void copyElement(final EleAttributeBean newEle) {
        // Places clones of the element into the following frames: clone i gets position i and
        // image list[i] in frame selected+i, for i from 1 up to the smaller of the remaining frame
        // count and the image count, minus one. With 6 frames, selected 2 and a 3-image list, size
        // is min(4, 3) = 3, so frames 3 and 4 receive positions 1 and 2. This runs on io with no
        // refresh or save.
        synchronized (gifCache) {
            io.reactivex.Flowable.just(newEle)
                    .map(new Function<EleAttributeBean, Boolean>() {
                        @Override
                        public Boolean apply(EleAttributeBean item) throws Exception {
                            //计算总帧数
                            int size = gifCache.getFrameList().size();
                            //当前选中帧的位置
                            int selectedFrame = gifCache.getSelectedFrame();
                            //除去已用帧
                            size -= selectedFrame;
                            //取得当前元素的循环列表
                            List<String> eleList = item.get100List();
                            if (eleList != null && eleList.size() > 0) {
                                //取能循环的较小值，防止索引越界
                                size = size >= eleList.size() ? eleList.size() : size;
                                for (int i = 1; i < size; i++) {
                                    //克隆一个新元素
                                    EleAttributeBean newEle = (EleAttributeBean) item.clone();
                                    //设置新元素帧位置
                                    newEle.setFramePosition(i);
                                    //刷新图片位置
                                    newEle.setImgPath(StorageUtil.pngDir + eleList.get(i));
                                    //循环所有复制帧
                                    if (gifCache.getFrameList().get(i + selectedFrame).getmEleList() == null) {
                                        //新建复制帧的元素集合
                                        gifCache.getFrameList().get(i + selectedFrame).setmEleList(new ArrayList<EleAttributeBean>());
                                    }
                                    //添加新元素
                                    gifCache.getFrameList().get(i + selectedFrame).getmEleList().add(newEle);
                                }
                            }
                            return false;
                        }
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new io.reactivex.subscribers.DisposableSubscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean item) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    //强制后续所有复制
    @Override
    public void flipElement(final EleAttributeBean newEle) {
        // Fills the frames after the element's natural run with repeated full loops of its images.
        // With 10 frames, selected 2, position 1 and 4 images, the run ends at frame 2 + (4 - 1 -
        // 1) = 4. The 10 - 4 - 1 = 5 frames 5 to 9 get positions 0, 1, 2, 3, 0. The preview is
        // refreshed on completion.
        synchronized (gifCache) {
            io.reactivex.Flowable.just(newEle)
                    .map(new Function<EleAttributeBean, Boolean>() {
                        @Override
                        public Boolean apply(EleAttributeBean element) throws Exception {

                            //总帧数
                            int size = gifCache.getFrameList().size();
                            int selectedFrame = gifCache.getSelectedFrame();
                            // The element's current image position, used to work out where its
                            // remaining run ends.
                            int frameIndex = element.getFramePosition();

                            //链接列表
                            List<String> linkageList = element.get100List();
                            if (linkageList == null || linkageList.size() == 0) {
                                return false;
                            }
                            //剩余帧数不足
                            if (size - selectedFrame <= linkageList.size() - frameIndex) {
                                return false;
                            }
                            //最后一个循环元素插入的位置
                            int lastFramePosition = selectedFrame + (linkageList.size() - frameIndex - 1);
                            //总共需要复制的帧数
                            int ctrlCount = size - lastFramePosition - 1;
                            int loopPosition;

                            //标签
                            String mcTag = element.getMcTag();
                            for (int i = 0; i < ctrlCount; i++) {
                                //取得帧
                                GifProFrame frame = gifCache.getFrameList().get(lastFramePosition + i + 1);
                                if (frame.getmEleList() == null) {
                                    frame.setmEleList(new ArrayList<EleAttributeBean>());
                                }
                                EleAttributeBean newEle = (EleAttributeBean) element.clone();
                                //循环中的位置
                                loopPosition = i % linkageList.size();
                                //每轮循环开始时生成新标签
                                if (loopPosition == 0) {
                                    // Each loop gets its own tag, which selectElement later uses
                                    // to move that loop's copies together. Adding i keeps tags
                                    // made within the same millisecond distinct.
                                    mcTag = element.getEleId() + "_" + (System.currentTimeMillis() + i);
                                }
                                newEle.setMcTag(mcTag);
                                //设置位置
                                newEle.setFramePosition(loopPosition);
                                //设置图片资源
                                newEle.setImgPath(StorageUtil.pngDir + linkageList.get(loopPosition));
                                //添加到集合
                                frame.getmEleList().add(newEle);
                            }
                            return true;
                        }
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.subscribers.DisposableSubscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean item) {
                            // The toast appears only when copies were actually made.
                            if (view != null && item) {
                                view.showToast("向后复制成功^_^");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            //刷新预览
                            hidePreview();
                        }
                    });
        }
    }

    //删除当前帧
    @Override
    public void updateElements(List<EleAttributeBean> eleList) {
        // Deletes the selected frame; a draft with one frame is left unchanged. Before removal,
        // the next frame takes over the current frame's linked elements. It gets clones of any it
        // lacks, and any it already has are set to the current position and image, while their old
        // state is cloned into linkedEleList. propagateLinkedElements then shifts the frames after
        // it.
        if (gifCache.getFrameList().size() == 1) {
            return;
        }
        List<EleAttributeBean> linkedEleList = new ArrayList<>();
        //临时记录
        int selectedFrame = gifCache.getSelectedFrame();
        int newSelectedFrame;
        //判断能否向下推
        if (gifCache.getSelectedFrame() < gifCache.getFrameList().size() - 1) {
            //当前选中帧
            GifProFrame currentFrame = gifCache.getFrameList().get(gifCache.getSelectedFrame());
            //下一帧
            GifProFrame nextFrame = gifCache.getFrameList().get(gifCache.getSelectedFrame() + 1);
            // Worked chain: a linked element at 2 in the deleted frame, 3 in the next and 4 after
            // that. The next frame's copy becomes 2 and a clone carrying 3 is kept, so propagation
            // later turns the following 4 into 3.
            if (currentFrame.getmEleList() != null && currentFrame.getmEleList().size() > 0) {
                if (nextFrame.getmEleList() == null) {
                    nextFrame.setmEleList(new ArrayList<EleAttributeBean>());
                }
                for (EleAttributeBean currentEle : currentFrame.getmEleList()) {
                    if (currentEle.isLinkage()) {
                        //在下一帧寻找关联元素
                        int linkedEleIndex = nextFrame.getmEleList().indexOf(currentEle);

                        //循环元素
                        if (linkedEleIndex >= 0) {
                            //获取缓存元素
                            EleAttributeBean nextEleCache = nextFrame.getmEleList().get(linkedEleIndex);
                            //克隆一个相同的元素
                            linkedEleList.add((EleAttributeBean) nextEleCache.clone());
                            //获取当前位置，更新至下一帧
                            nextEleCache.setFramePosition(currentEle.getFramePosition());
                            //刷新URL
                            nextEleCache.setImgPath(currentEle.getImgPath());
                        } else {
                            //添加到下一帧
                            nextFrame.getmEleList().add((EleAttributeBean) currentEle.clone());
                        }
                    }
                }
            }
            // The index stays the same because, once the current frame is removed, the next frame
            // slides into it.
            newSelectedFrame = gifCache.getSelectedFrame();
        } else {
            //向上推
            newSelectedFrame = gifCache.getSelectedFrame() - 1;
        }
        //移除当前帧
        gifCache.getFrameList().remove(gifCache.getSelectedFrame());
        //设置新的选中帧
        gifCache.setSelectedFrame(newSelectedFrame);
        // The new and old indices are both passed so the view can update the frame strip.
        view.showLoading(false, newSelectedFrame, selectedFrame);
        //加载该帧的元素图片
        loadElementBitmaps(gifCache.getFrameList().get(newSelectedFrame).getmEleList());
        //传递关联元素
        propagateLinkedElements(linkedEleList);
    }

    //重置动图缓存
    @Override
    public void showPreview() {
        //创建动图缓存
        gifCache = new ZenmeniaGifProCacheBean();
        // Resets to a fresh draft with layout 1, frame 0 selected and two empty frames. It saves
        // directly rather than through saveCache, so the stored layout stays 1 instead of
        // following the preference.
        gifCache.setLayoutType(1);
        gifCache.setSelectedFrame(0);
        gifCache.setFrameList(new ArrayList<GifProFrame>());
        gifCache.getFrameList().add(new GifProFrame());
        gifCache.getFrameList().add(new GifProFrame());

        //渲染动图缓存
        renderCache();

        //保存
        PreferenceRepository.INSTANCE.saveZenmeniaGifCache(gifCache, zenmeniaType);

        // Resetting the mode means the hidePreview below clears any ghost image.
        editMode = 0;

        hidePreview();
    }

    //刷新上一帧或下一帧的预览
    @Override
    public void hidePreview() {
        //选中帧
        int selectedFrame = gifCache.getSelectedFrame();
        // Chooses the ghost frame from editMode: 1 is the previous frame and 2 the next. For
        // example, selected 0 in mode 1 or the last index in mode 2 yields no frame.
        GifProFrame frame = null;
        if (editMode == 1) {
            //上一帧
            frame = selectedFrame >= 1 ? gifCache.getFrameList().get(selectedFrame - 1) : null;
        } else if (editMode == 2) {
            //下一帧
            frame = selectedFrame >= gifCache.getFrameList().size() - 1 ? null : gifCache.getFrameList().get(selectedFrame + 1);
        }
        if (frame == null || frame.getmEleList() == null || frame.getmEleList().size() == 0) {
            // Even with nothing to show, the null bitmap is posted through io and back to the main
            // thread, so the view is cleared asynchronously, after the current call returns.
            io.reactivex.Flowable.create(new io.reactivex.FlowableOnSubscribe<Integer>() {
                @Override
                public void subscribe(io.reactivex.FlowableEmitter<Integer> emitter) throws Exception {
                    emitter.onNext(1);
                    emitter.onComplete();
                }
            }, BackpressureStrategy.BUFFER)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.subscribers.DisposableSubscriber<Integer>() {
                        @Override
                        public void onNext(Integer item) {
                            // Skips the update if this subscriber was disposed or the view
                            // detached in the meantime.
                            if (!isDisposed() && view != null) {
                                view.showBitmap(null);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            //生成预览图
            if (bitmapDisposable != null && !bitmapDisposable.isDisposed()) {
                // Cancelling the previous composition stops an older, slower result from replacing
                // the newer preview.
                bitmapDisposable.dispose();
                bitmapDisposable = null;
            }
            bitmapDisposable = io.reactivex.Flowable.just(frame)
                    .map(new Function<GifProFrame, Bitmap>() {
                        @Override
                        public Bitmap apply(GifProFrame item) throws Exception {
                            // Composition reads the layout type from preferences, not from
                            // gifCache, and runs on io because combining element bitmaps is heavy.
                            return ImageUtils.composeElementsWithText(PreferenceRepository.INSTANCE.getZenmeniaLayoutType(), item.getmEleList());
                        }
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<Bitmap>() {
                        @Override
                        public void onNext(Bitmap item) {
                            if (view != null) {
                                view.showBitmap(item);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            // Cleared so the next call does not try to dispose a finished task.
                            bitmapDisposable = null;
                        }
                    });
        }
    }


    //释放资源
    @Override
    public void refresh() {
        //取消加载缓存任务
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            // Cancels a draft restore still in flight so its onNext cannot assign gifCache after
            // teardown.
            loadDisposable.dispose();
            loadDisposable = null;
        }
        //清空选中编辑包
        PreferenceRepository.INSTANCE.setZenmeniaUserPkg(null, zenmeniaType, false);
        //清空引用
        view = null;
    }

    //在所有帧中将该元素标记为打开
    @Override
    public void scaleElement(final EleAttributeBean ele) {
        // Sets mcOpen on the first matching element in every frame, on a new thread, with no
        // refresh or save.
        synchronized (gifCache) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (GifProFrame frame : gifCache.getFrameList()) {
                        if (frame.getmEleList() != null && frame.getmEleList().size() > 0) {
                            int oldIndex = frame.getmEleList().indexOf(ele);
                            if (oldIndex >= 0) {
                                frame.getmEleList().get(oldIndex).setMcOpen(true);
                            }
                        }
                    }
                }
            }).start();
        }
    }
}
