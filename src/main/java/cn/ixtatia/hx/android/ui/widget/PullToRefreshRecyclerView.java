/*
 * Gives PullToRefreshBase a RecyclerView with a horizontal LinearLayoutManager and answers its
 * edge checks from that manager's visible positions. The start check needs adapter position 0 to
 * be first visible, with its left edge at itemPading. The end check needs the last adapter
 * position to be visible and, when there are more than four items, its right edge at the computed
 * range minus itemPading. The nested OverScrollHorizontalView reports horizontal overscroll to
 * OverscrollHelper for this view.
 */
package cn.ixtatia.hx.android.ui.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.hx.data.source.PreferenceRepository;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Horizontal RecyclerView inside PullToRefreshBase. isReadyForPullStart checks the left end and
 * isReadyForPullEnd checks the right end of the list.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {
    public static final int VIEW_ID = 1;
    /**
     * Created in createRefreshableView and read by both edge checks, so those checks need the
     * refreshable view to exist first.
     */
    public LinearLayoutManager layoutManager;
    public int itemPading = 0;
    public int itemWidth = 0;
    public int scrollRange = 0;

    public int getItemPading() {
        return itemPading;
    }

    public void setItemPading(int itemPading) {
        this.itemPading = itemPading;
    }

    public int getItemWidth() {
        return itemWidth;
    }


    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.HORIZONTAL;
    }


    @SuppressLint("ResourceType")
    @Override
    public RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutParams(layoutParams);
        // A new RecyclerView has no id (View.NO_ID is -1), so it receives VIEW_ID.
        if (recyclerView.getId() < 1) {
            recyclerView.setId(VIEW_ID);
        }
        setIsZhenView(true);
        mHeaderLayout.hideAllViews();
        mFooterLayout.hideAllViews();
        return recyclerView;
    }

    @Override
    public boolean isReadyForPullStart() {  //左侧的判断
        View child = layoutManager.getChildAt(layoutManager.findFirstVisibleItemPosition());
        int left = 0;
        if (child != null) {
            left = layoutManager.getChildAt(layoutManager.findFirstVisibleItemPosition()).getLeft();
        }
        // Any left other than itemPading means not ready, including a missing child, which leaves
        // left at 0.
        if (left == itemPading && layoutManager.findFirstVisibleItemPosition() == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isReadyForPullEnd() {  //右侧的判断
        int width = PreferenceRepository.INSTANCE.getScreenWidth();
        // Recomputed on each call from the stored screen width, overwriting any value given
        // through setItemWidth; one item is a quarter of the screen.
        itemWidth = width / 4;
        // Fewer than 4 items span itemWidth each, and 4 or more span the full width. For example,
        // width 1080 with 3 items gives itemWidth 270 and scrollRange 810.
        scrollRange = getRefreshableView().getAdapter().getItemCount() < 4 ? itemWidth * getRefreshableView().getAdapter().getItemCount() : width;  //范围
        int right = width - itemPading;
        // If no view exists at the last visible position, right keeps width - itemPading.
        if (layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition()) != null) {
            right = layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition()).getRight();
        }
        // The right-edge test applies only above 4 items. With width 1080 and itemPading 20, being
        // ready then needs the last item's right edge at 1060; with 4 or fewer items, seeing the
        // last item is enough.
        return (getRefreshableView().getAdapter().getItemCount() > 4&&right!=scrollRange - itemPading)||layoutManager.findLastVisibleItemPosition() != getRefreshableView().getAdapter().getItemCount() - 1 ? false : true;
    }

    @TargetApi(9)
    public final class OverScrollHorizontalView extends HorizontalScrollView {

        public OverScrollHorizontalView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        private int getScrollRange() {
            // Content width beyond the padded viewport, never negative: a child 1500 wide in a
            // 1080 view with padding 20 on each side gives 460.
            return getChildCount() > 0 ? Math.max(0,getChildAt(0).getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight())) : 0;
        }
        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // OverscrollHelper receives the outer pull-to-refresh view and this view's own
            // getScrollRange in place of the passed scrollRangeX.
            boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            // super's result is returned unchanged after OverscrollHelper.overScrollBy is called.
            OverscrollHelper.overScrollBy(PullToRefreshRecyclerView.this, deltaX, scrollX, deltaY, scrollY, getScrollRange(), isTouchEvent);
            return returnValue;
        }
    }
}
