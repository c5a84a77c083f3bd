package cn.ixtatia.hx.android.widget.PtrHuaXiong;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.Util;

/**
 * Wraps the ListView declared inside it: when the list is scrolled to its last item and another
 * page can follow, the handler is asked for it; the default footer says whether it is loading or
 * there is no more.
 */
public class LoadMoreListViewContainer extends LinearLayout implements LoadMoreContainer {

    private ListView listView;
    private TextView footerView;
    private LoadMoreHandler loadMoreHandler;
    private AbsListView.OnScrollListener onScrollListener;
    private boolean loading = false;
    private boolean hasMore = true;

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /** Finds the list among the children and watches its scrolling. */
    public void init() {
        for (int i = 0; i < getChildCount() && listView == null; i++) {
            if (getChildAt(i) instanceof ListView) {
                listView = (ListView) getChildAt(i);
            }
        }
        if (listView == null) {
            return;
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // a list holding only its header and footer rows has no page yet to follow
                if (totalItemCount > listView.getHeaderViewsCount() + listView.getFooterViewsCount()
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    tryLoadMore();
                }
            }
        });
    }

    private void tryLoadMore() {
        if (loading || !hasMore || loadMoreHandler == null) {
            return;
        }
        loading = true;
        showFooter(R.string.cube_views_load_more_loading);
        loadMoreHandler.onLoadMore(this);
    }

    /** Adds the footer line that shows "loading" and "no more". */
    public void useDefaultFooter() {
        if (footerView != null || listView == null) {
            return;
        }
        footerView = new TextView(getContext());
        footerView.setGravity(Gravity.CENTER);
        footerView.setHeight(Util.dip2px(48));
        footerView.setVisibility(GONE);
        listView.addFooterView(footerView, null, false);
    }

    private void showFooter(int textRes) {
        if (footerView != null) {
            footerView.setText(textRes);
            footerView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler loadMoreHandler) {
        this.loadMoreHandler = loadMoreHandler;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        loading = false;
        this.hasMore = hasMore;
        if (emptyResult && listView != null && listView.getCount() - listView.getFooterViewsCount() <= 0) {
            if (footerView != null) {
                footerView.setVisibility(GONE);
            }
        } else if (!hasMore) {
            showFooter(R.string.cube_views_load_more_loaded_no_more);
        } else if (footerView != null) {
            footerView.setVisibility(GONE);
        }
    }

    /** Starts over, as for a new query: more pages may follow again. */
    public void reset() {
        loading = false;
        hasMore = true;
        if (footerView != null) {
            footerView.setVisibility(GONE);
        }
    }
}
