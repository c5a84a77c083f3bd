/*
 * Extends RecyclerView with two jobs: it reports when scrolling comes to rest with the last
 * adapter item visible, and it acts as a nested-scrolling parent for a vertically scrolling child.
 * onScrolled records the last visible position, and onScrollStateChanged compares it with the item
 * count before calling the registered listener. onNestedScrollAccepted, onNestedScroll and
 * onStopNestedScroll track one nested child's scroll in shared flags. dispatchTouchEvent and
 * onInterceptTouchEvent read those flags to decide whether the child or this list takes each
 * touch.
 */
package cn.ixtatia.hx.android.ui.widget.loding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.NestedScrollingParent;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 兼容 AppBarLayout RecyclerView CoordinatorLayout  加载更多监听以及滚动冲突
 */
public class NsLoadMoreRecycleView extends RecyclerView implements NestedScrollingParent {
    /**
     * One slot per span of a StaggeredGridLayoutManager, allocated on the first staggered scroll
     * and reused on later calls.
     */
    public int[] lastVisiblePositions;
    /**
     * Adapter position of the furthest visible item. It is refreshed only in onScrolled, so it
     * stays 0 until the first scroll.
     */
    public int lastVisiblePosition;
    /**
     * Resolved from the layout manager on the first onScrolled call and reused afterwards.
     */
    public LAYOUT_MANAGER_TYPE layoutManagerType;
    public OnLoadMoreListener loadMoreListener;
    /**
     * Child whose nested scroll was accepted, or null when no nested scroll is active;
     * dispatchTouchEvent changes its routing only while this is set.
     */
    public View nestedScrollTarget = null;
    /**
     * Set once the child consumes vertical scroll in the current gesture; from then on
     * onNestedScroll ignores callbacks until the scroll stops.
     */
    public boolean hasNestedScrolled = false;
    /**
     * True when the child left a vertical delta unconsumed, meaning it sits at its scroll edge and
     * this list may take the gesture.
     */
    public boolean edgeReached = false;

    public NsLoadMoreRecycleView(Context context) {
        super(context);
    }

    public NsLoadMoreRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NsLoadMoreRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Needs a non-empty array because arr[0] seeds the maximum. For span positions {17, 19, 12} it
     * returns 19, the furthest item across spans.
     */
    private int findMaxValue(int[] arr) {
        int max = arr[0];
        for (int i : arr) {
            if (i > max) {
                max = i;
            }
        }
        return max;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed) {
        if (target != nestedScrollTarget || hasNestedScrolled) {
            return;
        }

        if (dyConsumed != 0) {
            hasNestedScrolled = true;
            edgeReached = false;
        } else if (dyConsumed == 0 && dyUnconsumed != 0) {
            edgeReached = true;
            if (target.getParent() != null) {
                target.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // accept a nested scroll only on the vertical axis
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onStopNestedScroll(View target) {
        nestedScrollTarget = null;
        hasNestedScrolled = false;
        edgeReached = false;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        if (axes != 0) {
            nestedScrollTarget = target;
            hasNestedScrolled = false;
            edgeReached = false;
        }
        super.onNestedScrollAccepted(child, target, axes);
    }

    /**
     * True only while dispatchTouchEvent passes an event down during an active nested scroll, so
     * onInterceptTouchEvent declines and the child receives it.
     */
    public boolean dispatchingToChild = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret;
        boolean hasTarget = nestedScrollTarget != null;
        if (hasTarget) {
            dispatchingToChild = true;
        }
        ret = super.dispatchTouchEvent(ev);
        if (hasTarget) {
            dispatchingToChild = false;
            // If nothing handled the event, or the child hit its edge, the same event is
            // dispatched a second time with interception allowed, so this list's own scrolling can
            // take over.
            if (!ret || edgeReached) {
                ret = super.dispatchTouchEvent(ev);
            }
        }
        return ret;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(dispatchingToChild){
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    // RecyclerView implements NestedScrollingChild, so we don't need to
    // implement those methods

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    public void setLoadingData(OnLoadMoreListener l) {
        loadMoreListener = l;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        int visibleItemCount = getLayoutManager().getChildCount();
        int totalItemCount = getLayoutManager().getItemCount();
        // Fires only when scrolling has stopped, children are laid out and the last visible
        // position is the final index. With 20 items, position 19 calls onLoadMore and 18 does
        // not; each later idle state at the bottom calls it again.
        if (visibleItemCount > 0 && state == RecyclerView.SCROLL_STATE_IDLE && (
                lastVisiblePosition == totalItemCount - 1)) {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            throw new RuntimeException("need a LayoutManager");
        }
        if (layoutManagerType == null) {
            // GridLayoutManager is a LinearLayoutManager and is handled as LINEAR
            if (layoutManager instanceof LinearLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
            } else {
                throw new RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        switch (layoutManagerType) {
            case LINEAR:
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case GRID:
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                if (lastVisiblePositions == null) {
                    lastVisiblePositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }

                staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisiblePositions);
                // Staggered spans end at different positions, so the largest one stands for the
                // list's last visible item.
                lastVisiblePosition = findMaxValue(lastVisiblePositions);
                break;
        }
    }


    public enum LAYOUT_MANAGER_TYPE {
        LINEAR,
        GRID,
        STAGGERED_GRID
    }
}
