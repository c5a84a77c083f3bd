package app.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ui.dialog.ImageMoreDialog;
import app.util.StorageUtil;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.widget.toast.CustomToast;
import cn.ixtatia.hx.data.source.AppRepository;

import com.github.ielse.imagewatcher.ImageBean;

import m.a.v0.o_2;

/**
 * 自定义图片浏览器底部toolBar
 */
public class ImageOperationBar extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public k.k.a.a.c imageWatcher;
    public int position;
    public TextView saveButton;
    public TextView shareButton;
    public m.a.s0.b saveDisposable = null;
    public OnImageMoreClickListener moreClickListener;
    public int positionOffsetPixels;

    public ImageMoreDialog shareDialog;

    public ImageOperationBar(Context context) {
        this(context, null);
    }

    public ImageOperationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout parent = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_image_watcher, this);
        saveButton = (TextView) parent.findViewById(R.id.tvSave);
        // Both buttons share onClick, which dispatches on the view id.
        saveButton.setOnClickListener(this);
        shareButton = (TextView) parent.findViewById(R.id.tvShare);
        shareButton.setOnClickListener(this);
    }

    public void setImageWatcher(k.k.a.a.c imageWatcher) {
        this.imageWatcher = imageWatcher;
    }

    @Override
    public void onClick(View v) {
        // setImageWatcher must be called before any click, because the displayed image is read
        // through imageWatcher with no null check.
        ImageBean imageUrl = imageWatcher.i().getDisplayingUri();
        switch (v.getId()) {
            case R.id.tvSave:
                saveImage(imageUrl.getImageUri());
                // The report goes out as soon as the save starts, whatever its later result.
                AppRepository.INSTANCE.reportWithParam(201, 4);
                break;
            case R.id.tvShare:
                // Each click builds a new dialog, and shareDialog keeps only the latest one.
                shareDialog = new ImageMoreDialog(getContext(), imageUrl);
                shareDialog.show();
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // A save still running is disposed here, so its toast never fires for a bar that has left
        // the window.
        if (saveDisposable != null && !saveDisposable.isDisposed()) saveDisposable.dispose();
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.positionOffsetPixels = positionOffsetPixels;
        onPageOffset(positionOffset);
    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * Does nothing when no watcher has been set or it returns no helper.
     */
    private void notifyImageMore(int position, ImageBean imageUri) {
        k.k.a.a.c watcher = this.imageWatcher;
        if (watcher != null) {
            k.k.a.a.b helper = watcher.i();
            if (helper != null) {
                helper.J(position, imageUri);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setOnImageMoreClickListener(OnImageMoreClickListener listener) {
        this.moreClickListener = listener;
    }

    private void onPageOffset(float positionOffset) {

    }

    public interface OnImageMoreClickListener {

        void onMoreClick(ImageBean imageUri);

        void onMoreLongClick(ImageBean imageUri);
    }

    /**
     * Each call replaces saveDisposable. A save started earlier and still running is then no
     * longer disposed on detach.
     */
    private void saveImage(String imageUrl) {
        saveDisposable = m.a.j_2.v3(imageUrl).K3(new o_2<String, Boolean>() {
            @Override
            public Boolean apply(String imageUri) throws Exception {
                return StorageUtil.saveImageToGallery(imageUri);
            }
        }).l6(m.a.c1.b.d())
                .l4(m.a.q0.d.a.c())
                .n6(new m.a.e1.b<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                        // After disposal, for example on detach, no toast is shown. A true result
                        // shows the success text and false shows the failure text.
                        if (!isDisposed()) {
                            if (result) {
                                CustomToast.INSTANCE.showToast(getContext(), R.string.image_save_success);
                            } else {
                                CustomToast.INSTANCE.showToast(getContext(), R.string.image_save_fail);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isDisposed()) {
                            CustomToast.INSTANCE.showToast(getContext(), e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
