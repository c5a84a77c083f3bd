// Stand-in (small working replacement) for the ImageWatcher library fork (com.github.ielse.imagewatcher), which
// no registry serves: a full-screen view that shows the images it is given through the app's loader, pages
// between them, reports page and state changes, and closes on a tap or on back.
package com.github.ielse.imagewatcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageWatcher extends FrameLayout {
    public static final int STATE_ENTER_DISPLAYING = 3;
    public static final int STATE_EXIT_HIDING = 4;

    private final ViewPager pager;
    private final List<ImageBean> images = new ArrayList<>();
    private final SparseArray<ImageView> pages = new SparseArray<>();
    private final Set<Integer> loading = new HashSet<>();
    private SparseArray<ImageView> thumbViews = new SparseArray<>();
    final List<OnStateChangedListener> stateListeners = new ArrayList<>();
    final List<ViewPager.OnPageChangeListener> pageListeners = new ArrayList<>();
    Loader loader;
    int errorImageRes;
    OnPictureLongPressListener longPressListener;
    OnPageChangeListener watcherPageListener;
    IndicatorUIProvider indicatorProvider;
    LoadingUIProvider loadingProvider;
    private View indicatorView;
    private View loadingView;
    private boolean showing;

    public ImageWatcher(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setClickable(true);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                for (ViewPager.OnPageChangeListener l : new ArrayList<>(pageListeners)) {
                    l.onPageScrolled(position, offset, offsetPixels);
                }
                if (watcherPageListener != null && position < images.size()) {
                    watcherPageListener.onPageScrolled(ImageWatcher.this, pages.get(position), position,
                            images.get(position), offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                for (ViewPager.OnPageChangeListener l : new ArrayList<>(pageListeners)) {
                    l.onPageSelected(position);
                }
                if (watcherPageListener != null) {
                    watcherPageListener.onPageSelected(ImageWatcher.this, position, images.get(position), images.size());
                }
                pageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (ViewPager.OnPageChangeListener l : new ArrayList<>(pageListeners)) {
                    l.onPageScrollStateChanged(state);
                }
            }
        });
        setVisibility(GONE);
    }

    /** Shows the images from position, each page first showing the tapped thumbnail's picture. */
    public void show(int position, SparseArray<ImageView> thumbs, List<ImageBean> beans) {
        if (beans == null || beans.isEmpty()) {
            return;
        }
        if (position < 0 || position >= beans.size()) {
            position = 0;
        }
        images.clear();
        images.addAll(beans);
        pages.clear();
        loading.clear();
        thumbViews = thumbs != null ? thumbs : new SparseArray<ImageView>();
        ensureOverlays();
        pager.setAdapter(new Adapter());
        pager.setCurrentItem(position, false);
        showing = true;
        setVisibility(VISIBLE);
        bringToFront();
        pageChanged(position);
        for (OnStateChangedListener l : new ArrayList<>(stateListeners)) {
            // The ImageWatcher library animates entering and leaving from the tapped thumbnail and
            // reports that progress through onStateChangeUpdate. This stub shows and hides at once
            // and never calls onStateChangeUpdate, so listeners get only these onStateChanged
            // calls.
            l.onStateChanged(this, position, images.get(position), STATE_ENTER_DISPLAYING);
        }
    }

    /** Closes the viewer when it is showing; true when it was. */
    public boolean handleBackPressed() {
        if (!showing) {
            return false;
        }
        dismiss();
        return true;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        int position = getCurrentPosition();
        ImageBean bean = getDisplayingUri();
        showing = false;
        setVisibility(GONE);
        if (loadingView != null && loadingProvider != null) {
            loadingProvider.stop(loadingView);
        }
        for (OnStateChangedListener l : new ArrayList<>(stateListeners)) {
            l.onStateChanged(this, position, bean, STATE_EXIT_HIDING);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public int getCurrentPosition() {
        return pager.getCurrentItem();
    }

    /** The image on the current page, or null when nothing is shown. */
    public ImageBean getDisplayingUri() {
        int position = getCurrentPosition();
        return position >= 0 && position < images.size() ? images.get(position) : null;
    }

    /** Replaces the image at position and loads it again. */
    public void notifyItemChanged(int position, ImageBean bean) {
        if (position < 0 || position >= images.size()) {
            return;
        }
        images.set(position, bean);
        ImageView page = pages.get(position);
        if (page != null) {
            load(page, position);
        }
    }

    void setOtherView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view);
    }

    private void ensureOverlays() {
        if (indicatorView == null && indicatorProvider != null) {
            indicatorView = indicatorProvider.initialView(getContext());
            addView(indicatorView);
        }
        if (loadingView == null && loadingProvider != null) {
            loadingView = loadingProvider.initialView(getContext());
            if (loadingView.getLayoutParams() == null) {
                loadingView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            addView(loadingView);
        }
    }

    private void pageChanged(int position) {
        if (indicatorView != null) {
            indicatorProvider.onPageChanged(this, position, images);
        }
        updateLoading();
    }

    private void updateLoading() {
        if (loadingView == null) {
            return;
        }
        if (showing && loading.contains(getCurrentPosition())) {
            loadingProvider.start(loadingView);
        } else {
            loadingProvider.stop(loadingView);
        }
    }

    private void load(final ImageView page, final int position) {
        ImageView thumb = thumbViews.get(position);
        if (thumb != null && thumb.getDrawable() != null) {
            page.setImageDrawable(thumb.getDrawable());
        }
        if (loader == null) {
            return;
        }
        final ImageBean bean = images.get(position);
        loader.load(getContext(), bean, new LoadCallback() {
            @Override
            public void onResourceReady(Drawable resource) {
                if (images.size() > position && images.get(position) == bean) {
                    page.setImageDrawable(resource);
                }
                finished(position);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                if (placeholder != null) {
                    page.setImageDrawable(placeholder);
                }
                loading.add(position);
                updateLoading();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (errorDrawable != null) {
                    page.setImageDrawable(errorDrawable);
                } else if (errorImageRes != 0) {
                    page.setImageResource(errorImageRes);
                }
                finished(position);
            }
        });
    }

    private void finished(int position) {
        loading.remove(position);
        updateLoading();
    }

    private class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page is a plain fit-centre ImageView. It has none of the library's pinch zoom
            // or drag-down-to-close; a tap or a long press are the only gestures it handles.
            final ImageView page = new ImageView(container.getContext());
            page.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            page.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longPressListener != null) {
                        longPressListener.onPictureLongPress(page, images.get(position), position);
                        return true;
                    }
                    return false;
                }
            });
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            pages.put(position, page);
            load(page, position);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            pages.remove(position);
            loading.remove(position);
        }
    }

    public interface OnPictureLongPressListener {
        void onPictureLongPress(ImageView view, ImageBean bean, int position);
    }

    public interface OnStateChangedListener {
        void onStateChangeUpdate(ImageWatcher watcher, ImageView view, int position, ImageBean bean,
                                 float animatedValue, int actionTag);

        void onStateChanged(ImageWatcher watcher, int position, ImageBean bean, int actionTag);
    }

    public interface OnPageChangeListener {
        void onPageScrolled(ImageWatcher watcher, ImageView view, int position, ImageBean bean,
                            float positionOffset, int positionOffsetPixels);

        void onPageSelected(ImageWatcher watcher, int position, ImageBean bean, int pageSize);
    }

    public interface IndicatorUIProvider {
        View initialView(Context context);

        void onPageChanged(ImageWatcher watcher, int position, List<ImageBean> beans);
    }

    public interface LoadingUIProvider {
        View initialView(Context context);

        void start(View loadingView);

        void stop(View loadingView);
    }

    /** Loads a bean's picture for the viewer and reports through the callback. */
    public interface Loader {
        void load(Context context, ImageBean bean, LoadCallback callback);
    }

    public interface LoadCallback {
        void onResourceReady(Drawable resource);

        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Drawable errorDrawable);
    }
}
