/*
 * Square overlay, one third of the screen width and centered, that shows an EleBean thumbnail
 * while the full sticker loads in the background. ElePackageRepository loads on the IO scheduler,
 * and results arrive on the main thread, reported to the listener as loaded or error. The owner
 * routes touches in through handleTouch; a touch on the close button disposes the load and reports
 * a cancel. Detaching from the window also disposes the load. A listener must be set before a
 * result arrives, or that result is dropped.
 */
package app.zenmenia.render;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.bean.EleBean;
import cn.ixtatia.hx.data.source.ElePackageRepository;

import app.glide.ext.GlideUtils;
import app.util.ScreenUtils;

/**
 * 拼搭 用于预览生成的拼搭贴纸
 */
public class PreviewView extends FrameLayout {

    private ImageView previewImage;
    private View closeButton;

    private EleBean eleBean;
    private PreviewListener cancelListener;
    /**
     * The pending sticker load; it is disposed on close or detach so no callback follows.
     */
    private io.reactivex.disposables.Disposable loadDisposable = null;

    public interface PreviewListener {
        void onCancelPreview(PreviewView previewView);

        void onPreviewLoaded(PreviewView previewView, StickerView.StickerBuilder builder);

        void onPreviewError(PreviewView previewView);
    }

    public PreviewView(Context context, EleBean eleBean) {
        super(context);
        this.eleBean = eleBean;
        initView(context);
    }

    private void initView(Context context) {
        // With a null bean nothing is inflated and no load starts, so previewImage and closeButton
        // stay null.
        if (eleBean == null) {
            return;
        }
        LayoutInflater.from(context).inflate(R.layout.view_zenmenia_load, this);
        LayoutParams params = new LayoutParams(ScreenUtils.getDisplayMetrics2(context).widthPixels / 3, ScreenUtils.getDisplayMetrics2(context).widthPixels / 3);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);

        previewImage = findViewById(R.id.ivPreview);
        closeButton = findViewById(R.id.ivClose);

        // The 150-size image appears at once as a placeholder while the full sticker builder
        // loads.
        GlideUtils.loadImage(previewImage, eleBean.getUrl_150());

        loadPreviewImage();
    }

    private void loadPreviewImage() {
        // subscribeWith returns the subscriber itself, so disposing loadDisposable makes that
        // subscriber's isDisposed checks return true.
        loadDisposable = ElePackageRepository.INSTANCE.eleImageLoader(eleBean)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<StickerView.StickerBuilder>() {
                    @Override
                    public void onNext(StickerView.StickerBuilder stickerBuilder) {
                        //已取消订阅时不再回调监听
                        if (null != cancelListener && !isDisposed()) {
                            cancelListener.onPreviewLoaded(PreviewView.this, stickerBuilder);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        //已取消订阅时不再回调监听
                        if (null != cancelListener && !isDisposed()) {
                            cancelListener.onPreviewError(PreviewView.this);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Touch coordinates must be relative to this view, because the hit area starts at (0,0).
     * Returns true for any touch inside the view, so the owner stops routing it further.
     */
    public boolean handleTouch(double touchX, double touchY) {


        int rootX = 0;
        int rootY = 0;
        double[] touch = {touchX, touchY};

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Corner order is top-left, top-right, bottom-left, bottom-right; the same order is used
        // for the close button below.
        double[] previewViewPoly8 = {
                rootX, rootY,
                rootX + viewWidth, rootY,
                rootX, rootY + viewHeight,
                rootX + viewWidth, rootY + viewHeight
        };

        // A result of -1 is treated as outside; any other value counts as a hit.
        int alignment = ZenmeniaRenderUtils.pointInPolygon(touch, previewViewPoly8);
        //是否点在预览视图中
        if (alignment != -1) {

            //关闭按钮区域
            int closeButtonWidth = closeButton.getWidth();
            int closeButtonHeight = closeButton.getHeight();
            // getLeft and getTop are in the close button's parent coordinates, which match the
            // touch only if that parent lies at this view's origin.
            int closeButtonLeft = closeButton.getLeft();
            int closeButtonTop = closeButton.getTop();

            double[] closeButtonPoint = {
                    closeButtonLeft, closeButtonTop,
                    closeButtonLeft + closeButtonWidth, closeButtonTop,
                    closeButtonLeft, closeButtonTop + closeButtonHeight,
                    closeButtonLeft + closeButtonWidth, closeButtonTop + closeButtonHeight
            };
            int closeAlign = ZenmeniaRenderUtils.pointInPolygon(touch, closeButtonPoint);
            if (closeAlign != -1) {
                // Disposing before notifying means the loader cannot report loaded or error after
                // the cancel.
                if (loadDisposable != null && !loadDisposable.isDisposed()) {
                    loadDisposable.dispose();
                }

                if (null != cancelListener) {
                    cancelListener.onCancelPreview(this);
                }
            }
            //触摸点在视图范围内时由本视图消费，返回true
            return true;
        }
        return false;
    }


    @Override
    public void onDetachedFromWindow() {
        // Stops the load when the view leaves the window so its callbacks don't reach a listener
        // for a removed view.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Only one listener is kept; it receives cancel, loaded and error, and setting a new one
     * replaces the old.
     */
    public void setOnCancelPreviewListener(PreviewListener listener) {
        this.cancelListener = listener;
    }
}
