/*
 * Bottom toolbar for an image viewer, with save and share buttons that act on the image the
 * ImageWatcherHelper is currently showing. The constructor inflates the bar's layout into this
 * view and registers the view as the listener for both buttons. setImageWatcher must be called
 * before any click, because onClick reads the displayed image through that helper. Save writes to
 * the gallery on an RxJava io thread and shows a toast on the main thread. Share opens a new
 * ImageMoreDialog.
 */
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

import io.reactivex.functions.Function;

/**
 * 自定义图片浏览器底部toolBar
 */
public class ImageOperationBar extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public com.github.ielse.imagewatcher.ImageWatcherHelper imageWatcher;
    public int position;
    public TextView saveButton;
    public TextView shareButton;
    public io.reactivex.disposables.Disposable saveDisposable = null;
    private final io.reactivex.disposables.CompositeDisposable saveDisposables = new io.reactivex.disposables.CompositeDisposable();
    public OnImageMoreClickListener moreClickListener;
    public int positionOffsetPixels;

    public ImageMoreDialog shareDialog;

    public ImageOperationBar(Context context) {
        this(context, null);
    }

    public ImageOperationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout and returns this same FrameLayout, so
        // the cast holds and findViewById searches the inflated children.
        FrameLayout parent = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_image_watcher, this);
        saveButton = (TextView) parent.findViewById(R.id.tvSave);
        saveButton.setOnClickListener(this);
        shareButton = (TextView) parent.findViewById(R.id.tvShare);
        shareButton.setOnClickListener(this);
    }

    public void setImageWatcher(com.github.ielse.imagewatcher.ImageWatcherHelper imageWatcher) {
        this.imageWatcher = imageWatcher;
    }

    @Override
    public void onClick(View v) {
        // The image is read once per click, before the switch. If setImageWatcher was never
        // called, this line throws.
        ImageBean imageUrl = imageWatcher.getImageWatcher().getDisplayingUri();
        switch (v.getId()) {
            case R.id.tvSave:
                saveImage(imageUrl.getImageUri());
                // The report is sent as soon as the save starts, before its result is known, so it
                // is sent whether or not the save succeeds.
                AppRepository.INSTANCE.reportWithParam(201, 4);
                break;
            case R.id.tvShare:
                // Each tap builds a new dialog and overwrites shareDialog.
                shareDialog = new ImageMoreDialog(getContext(), imageUrl);
                shareDialog.show();
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Pending saves are disposed before super runs. clear() on the CompositeDisposable
        // disposes every save it holds and leaves the container usable for later saves.
        if (saveDisposable != null && !saveDisposable.isDisposed()) saveDisposable.dispose();
        saveDisposables.clear();
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the pixel offset is stored. The fraction is passed to onPageOffset, whose body is
        // empty.
        this.positionOffsetPixels = positionOffsetPixels;
        onPageOffset(positionOffset);
    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * Refreshes the item at position with imageUri, and does nothing if the helper or its
     * ImageWatcher is null.
     */
    private void notifyImageMore(int position, ImageBean imageUri) {
        com.github.ielse.imagewatcher.ImageWatcherHelper watcher = this.imageWatcher;
        if (watcher != null) {
            com.github.ielse.imagewatcher.ImageWatcher helper = watcher.getImageWatcher();
            if (helper != null) {
                helper.notifyItemChanged(position, imageUri);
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
     * Each call replaces saveDisposable. Every save is also kept in saveDisposables, so a save
     * started earlier and still running is disposed on detach too.
     */
    private void saveImage(String imageUrl) {
        saveDisposable = io.reactivex.Flowable.just(imageUrl).map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String imageUri) throws Exception {
                // subscribeOn makes this run on an io thread, and observeOn delivers the Boolean
                // result on the main thread.
                return StorageUtil.saveImageToGallery(imageUri);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                        // This check stops a toast after onDetachedFromWindow has disposed the
                        // subscriber.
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
                            // An exception thrown by saveImageToGallery arrives here instead of
                            // onNext, and its message becomes the toast text.
                            CustomToast.INSTANCE.showToast(getContext(), e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        saveDisposables.add(saveDisposable);
    }
}
