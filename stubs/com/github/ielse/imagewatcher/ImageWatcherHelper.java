// Stand-in (small working replacement) for the ImageWatcher library fork's helper
// (com.github.ielse.imagewatcher.ImageWatcherHelper), which no registry serves: it collects the settings and,
// on the first show, puts an ImageWatcher over the whole activity content.
package com.github.ielse.imagewatcher;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ImageWatcherHelper {
    private final Activity activity;
    private final ImageWatcher watcher;
    private int statusBarOffset;

    private ImageWatcherHelper(Activity activity, ImageWatcher.Loader loader) {
        this.activity = activity;
        this.watcher = new ImageWatcher(activity);
        watcher.loader = loader;
    }

    public static ImageWatcherHelper with(Activity activity, ImageWatcher.Loader loader) {
        return new ImageWatcherHelper(activity, loader);
    }

    /** Keeps the given top offset (the status bar height of a translucent status bar) clear of the viewer. */
    public ImageWatcherHelper setTranslucentStatus(int statusBarOffset) {
        this.statusBarOffset = statusBarOffset;
        return this;
    }

    public ImageWatcherHelper setErrorImageRes(int resId) {
        watcher.errorImageRes = resId;
        return this;
    }

    public ImageWatcherHelper setOnPictureLongPressListener(ImageWatcher.OnPictureLongPressListener listener) {
        watcher.longPressListener = listener;
        return this;
    }

    public ImageWatcherHelper addOnStateChangedListener(ImageWatcher.OnStateChangedListener listener) {
        watcher.stateListeners.add(listener);
        return this;
    }

    public ImageWatcherHelper setOnPageChangeListener(ImageWatcher.OnPageChangeListener listener) {
        watcher.watcherPageListener = listener;
        return this;
    }

    public ImageWatcherHelper addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        watcher.pageListeners.add(listener);
        return this;
    }

    /** A view (e.g. an action bar) shown over the pictures while the viewer is open. */
    public ImageWatcherHelper setOtherView(View view) {
        watcher.setOtherView(view);
        return this;
    }

    public ImageWatcherHelper setIndicatorUIProvider(ImageWatcher.IndicatorUIProvider provider) {
        watcher.indicatorProvider = provider;
        return this;
    }

    public ImageWatcherHelper setIndexIndicator(ImageWatcher.IndicatorUIProvider provider) {
        return setIndicatorUIProvider(provider);
    }

    public ImageWatcherHelper setLoadingUIProvider(ImageWatcher.LoadingUIProvider provider) {
        watcher.loadingProvider = provider;
        return this;
    }

    public void show(int position, SparseArray<ImageView> thumbs, List<ImageBean> beans) {
        if (watcher.getParent() == null) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            if (content == null) {
                content = (ViewGroup) activity.getWindow().getDecorView();
            }
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = statusBarOffset;
            content.addView(watcher, params);
        }
        watcher.show(position, thumbs, beans);
    }

    public boolean handleBackPressed() {
        return watcher.handleBackPressed();
    }

    public ImageWatcher getImageWatcher() {
        return watcher;
    }
}
