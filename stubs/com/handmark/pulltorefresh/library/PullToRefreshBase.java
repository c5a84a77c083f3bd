// Stand-in (small working replacement) for the handmark PullToRefresh library's base view
// (com.handmark.pulltorefresh.library.PullToRefreshBase), which no registry serves: it wraps a scrollable view,
// and when the user drags past its start (or end) by more than the header's size and lets go, it shows the
// refreshing header and calls the refresh listener until onRefreshComplete.
// The app's fork adds setIsZhenView(true) = hide the header and footer contents, and lets subclasses reach the
// header / footer layouts and the dragging flag.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Lays out the header, the wrapped view and the footer in one line, with negative padding pulling
 * the header and footer out of sight, and moves them with scrollTo as the user drags. Dragging
 * past the loading size and letting go starts a refresh, or opens that end's menu when no listener
 * is set. Unlike the library, the AttributeSet never sets the mode, which always starts as
 * PULL_FROM_START.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    static final float FRICTION = 2.0f;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        public static Mode getDefault() {
            return PULL_FROM_START;
        }

        public boolean permitsPullToRefresh() {
            return this != DISABLED && this != MANUAL_REFRESH_ONLY;
        }

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public enum AnimationStyle {
        ROTATE, FLIP;

        public static AnimationStyle getDefault() {
            return ROTATE;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected LoadingLayout mHeaderLayout;
    protected LoadingLayout mFooterLayout;
    /** The fork's pull-out menus at the start (header) and end (footer): the app's buttons rest, cbg and help. */
    public View headerMenuView;
    public View footerMenuView;
    private boolean menuOpen;
    T mRefreshableView;
    private FrameLayout wrapper;
    private Mode mode;
    private Mode currentMode;
    private State state = State.RESET;
    private final int touchSlop;
    private final int loadingSize;
    private float initialX, initialY, lastX, lastY;
    /** Subclasses set it to take over a gesture. */
    protected boolean mIsBeingDragged;
    private boolean scrollingWhileRefreshing;
    private boolean overScrollEnabled = true;
    private boolean showViewWhileRefreshing = true;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingSize = (int) (60 * context.getResources().getDisplayMetrics().density);
        init(context, attrs, Mode.getDefault());
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingSize = (int) (60 * context.getResources().getDisplayMetrics().density);
        init(context, null, mode);
    }

    /**
     * The animation style is ignored here, while the library uses it to choose the kind of loading
     * layout.
     */
    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        this(context, mode);
    }

    private void init(Context context, AttributeSet attrs, Mode mode) {
        this.mode = mode;
        this.currentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        boolean vertical = getPullToRefreshScrollDirection() == Orientation.VERTICAL;
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
        setGravity(Gravity.CENTER);
        mHeaderLayout = new LoadingLayout(context, loadingSize);
        mFooterLayout = new LoadingLayout(context, loadingSize);
        headerMenuView = android.view.LayoutInflater.from(context).inflate(cn.ixtatia.hx.R.layout.ptr_menu, mHeaderLayout, false);
        footerMenuView = android.view.LayoutInflater.from(context).inflate(cn.ixtatia.hx.R.layout.ptr_menu, mFooterLayout, false);
        headerMenuView.setVisibility(GONE);
        footerMenuView.setVisibility(GONE);
        mHeaderLayout.addView(headerMenuView);
        mFooterLayout.addView(footerMenuView);
        mRefreshableView = createRefreshableView(context, attrs);
        wrapper = new FrameLayout(context);
        wrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LayoutParams loading = vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, loadingSize)
                : new LayoutParams(loadingSize, LayoutParams.MATCH_PARENT);
        super.addView(mHeaderLayout, -1, loading);
        super.addView(wrapper, -1, vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
                : new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        super.addView(mFooterLayout, -1, new LayoutParams(loading));
        if (vertical) {
            setPadding(0, -loadingSize, 0, -loadingSize);
        } else {
            setPadding(-loadingSize, 0, -loadingSize, 0);
        }
    }

    /** Children declared in a layout go into the refreshable view when it is a ViewGroup. */
    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    // --- what subclasses supply ---

    public abstract Orientation getPullToRefreshScrollDirection();

    protected T createRefreshableView(Context context, AttributeSet attrs) {
        throw new UnsupportedOperationException("createRefreshableView not implemented");
    }

    protected boolean isReadyForPullStart() {
        return false;
    }

    protected boolean isReadyForPullEnd() {
        return false;
    }

    // --- public API ---

    /** Pulled past the end with no refresh listener: the fork shows that end's menu and holds it open. */
    private void openMenu() {
        menuOpen = true;
        (currentMode == Mode.PULL_FROM_END ? footerMenuView : headerMenuView).setVisibility(VISIBLE);
        setHeaderScroll(currentMode == Mode.PULL_FROM_END ? loadingSize : -loadingSize);
    }

    public boolean isMenuOpen() {
        return menuOpen;
    }

    public void closeMenu() {
        menuOpen = false;
        headerMenuView.setVisibility(GONE);
        footerMenuView.setVisibility(GONE);
        setState(State.RESET, true);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return wrapper;
    }

    protected final LoadingLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    protected final LoadingLayout getFooterLayout() {
        return mFooterLayout;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            currentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        }
    }

    public final State getState() {
        return state;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public final boolean isPullToRefreshEnabled() {
        return mode.permitsPullToRefresh();
    }

    /**
     * Returns the flag alone, and nothing in this stub clears it; the library also requires the
     * wrapped view's own overscroll to be enabled.
     */
    public final boolean isPullToRefreshOverScrollEnabled() {
        return overScrollEnabled;
    }

    /** The library no longer shows indicators; kept for callers. */
    public void setShowIndicator(boolean show) {
    }

    /** The fork's frame-view mode: the header and footer show nothing. */
    public void setIsZhenView(boolean zhen) {
        if (zhen) {
            mHeaderLayout.hideAllViews();
            mFooterLayout.hideAllViews();
        } else {
            mHeaderLayout.showInvisibleViews();
            mFooterLayout.showInvisibleViews();
        }
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            setState(State.MANUAL_REFRESHING, doScroll);
        }
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET, true);
        }
    }

    /** Shows the header (negative) or footer (positive) by that many pixels. */
    public final void setHeaderScroll(int value) {
        // Clamps to one loading size, so 60dp at density 2 allows at most 120 px either way; the
        // library clamps to the view's height or width divided by FRICTION.
        int max = loadingSize;
        value = Math.max(-max, Math.min(max, value));
        if (getPullToRefreshScrollDirection() == Orientation.VERTICAL) {
            scrollTo(0, value);
        } else {
            scrollTo(value, 0);
        }
    }

    /** Lets a subclass keep its own state across a restore. */
    protected void onPtrSaveInstanceState(android.os.Bundle saveState) {
    }

    protected void onPtrRestoreInstanceState(android.os.Bundle savedInstanceState) {
    }

    @Override
    protected android.os.Parcelable onSaveInstanceState() {
        // Saves only the subclass hooks and the superclass state; the library also saves the mode,
        // the current mode and the refresh state, so here a restore leaves them as they were
        // built.
        android.os.Bundle bundle = new android.os.Bundle();
        onPtrSaveInstanceState(bundle);
        bundle.putParcelable("ptr_super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(android.os.Parcelable state) {
        if (state instanceof android.os.Bundle) {
            android.os.Bundle bundle = (android.os.Bundle) state;
            onPtrRestoreInstanceState(bundle);
            super.onRestoreInstanceState(bundle.getParcelable("ptr_super"));
            return;
        }
        super.onRestoreInstanceState(state);
    }

    // --- touch ---

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (!scrollingWhileRefreshing && isRefreshing()) {
                    return true;
                }
                if (isReadyForPull()) {
                    float x = event.getX();
                    float y = event.getY();
                    boolean vertical = getPullToRefreshScrollDirection() == Orientation.VERTICAL;
                    float diff = vertical ? y - lastY : x - lastX;
                    float opposite = vertical ? x - lastX : y - lastY;
                    if (Math.abs(diff) > touchSlop && Math.abs(diff) > Math.abs(opposite)) {
                        if (mode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                            lastX = x;
                            lastY = y;
                            mIsBeingDragged = true;
                            if (mode == Mode.BOTH) {
                                currentMode = Mode.PULL_FROM_START;
                            }
                        } else if (mode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                            lastX = x;
                            lastY = y;
                            mIsBeingDragged = true;
                            if (mode == Mode.BOTH) {
                                currentMode = Mode.PULL_FROM_END;
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    lastX = initialX = event.getX();
                    lastY = initialY = event.getY();
                    mIsBeingDragged = false;
                }
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        // Nothing in this stub sets scrollingWhileRefreshing to true, so every touch is swallowed
        // during a refresh; the library lets callers allow scrolling then.
        if (!scrollingWhileRefreshing && isRefreshing()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    lastX = initialX = event.getX();
                    lastY = initialY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    lastX = event.getX();
                    lastY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (state == State.RELEASE_TO_REFRESH
                            && (onRefreshListener != null || onRefreshListener2 != null)) {
                        setState(State.REFRESHING, true);
                    } else if (state == State.RELEASE_TO_REFRESH) {
                        openMenu();
                    } else if (!isRefreshing()) {
                        setState(State.RESET, true);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private boolean isReadyForPull() {
        switch (mode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullStart() || isReadyForPullEnd();
            default:
                return false;
        }
    }

    private void pullEvent() {
        boolean vertical = getPullToRefreshScrollDirection() == Orientation.VERTICAL;
        float initial = vertical ? initialY : initialX;
        float last = vertical ? lastY : lastX;
        int scroll;
        if (currentMode == Mode.PULL_FROM_END) {
            scroll = Math.round(Math.max(initial - last, 0) / FRICTION);
        } else {
            scroll = Math.round(Math.min(initial - last, 0) / FRICTION);
        }
        setHeaderScroll(scroll);
        if (scroll != 0 && !isRefreshing()) {
            State next = Math.abs(scroll) >= loadingSize ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            if (next != state) {
                setState(next, false);
            }
        }
    }

    private void setState(State newState, boolean doScroll) {
        state = newState;
        LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
        switch (newState) {
            case RESET:
                mIsBeingDragged = false;
                mHeaderLayout.reset();
                mFooterLayout.reset();
                // Jumps straight back to 0, where the library scrolls there smoothly.
                setHeaderScroll(0);
                break;
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                layout.refreshing();
                if (doScroll && showViewWhileRefreshing) {
                    setHeaderScroll(currentMode == Mode.PULL_FROM_END ? loadingSize : -loadingSize);
                }
                // The listener is called at once, even when doScroll has just moved the header;
                // the library waits for its smooth scroll to finish before calling it.
                callRefreshListener();
                break;
            default:
                break;
        }
    }

    private void callRefreshListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentMode == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }
}
