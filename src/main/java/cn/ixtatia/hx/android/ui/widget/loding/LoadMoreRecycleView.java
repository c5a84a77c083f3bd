package cn.ixtatia.hx.android.ui.widget.loding;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * A list that asks for its next page when it settles with its last item in view (the plain form
 * of NsLoadMoreRecycleView, without the nested-scroll handling).
 */
public class LoadMoreRecycleView extends RecyclerView {
    public int[] lastVisiblePositions;
    public int lastVisiblePosition;
    public OnLoadMoreListener loadMoreListener;

    public LoadMoreRecycleView(Context context) {
        super(context);
    }

    public LoadMoreRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /** The same listener under the name some screens use. */
    public interface LoadMoreListener extends OnLoadMoreListener {
    }

    /** The same listener under the name some screens use. */
    public interface LoadingData extends OnLoadMoreListener {
    }

    public void setLoadingData(OnLoadMoreListener l) {
        loadMoreListener = l;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || loadMoreListener == null)
            return;
        // Fires once scrolling has settled with the last item visible.
        if (state == SCROLL_STATE_IDLE && layoutManager.getChildCount() > 0
                && lastVisiblePosition == layoutManager.getItemCount() - 1) {
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        LayoutManager layoutManager = getLayoutManager();
        // GridLayoutManager is a LinearLayoutManager.
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) layoutManager;
            if (lastVisiblePositions == null)
                lastVisiblePositions = new int[staggered.getSpanCount()];
            staggered.findLastVisibleItemPositions(lastVisiblePositions);
            int max = lastVisiblePositions[0];
            for (int p : lastVisiblePositions)
                max = Math.max(max, p);
            lastVisiblePosition = max;
        }
    }
}
