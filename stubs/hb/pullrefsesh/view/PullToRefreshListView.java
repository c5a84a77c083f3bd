// Stand-in (small working replacement) for the "hb.pullrefsesh" pull-to-refresh list (a renamed copy of a
// PullToRefresh ListView widget), which no registry serves: pulling down refreshes, and with scroll loading on,
// reaching the last item loads more. Built on the handmark stand-in.
package hb.pullrefsesh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshListView extends com.handmark.pulltorefresh.library.PullToRefreshListView {
    private hb.pullrefsesh.view.OnRefreshListener<ListView> listener;
    private boolean scrollLoadEnabled;
    private boolean pullLoadEnabled;
    private boolean loadingMore;
    private boolean hasMoreData = true;

    public PullToRefreshListView(Context context) {
        super(context);
        setUp();
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    private void setUp() {
        super.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
                hasMoreData = true;
                if (listener != null) {
                    listener.onRefresh();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
                loadMore();
            }
        });
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (total > 0 && first + visible >= total) {
                    if (listener != null) {
                        listener.onLastItemVisible();
                    }
                    if (scrollLoadEnabled && hasMoreData && !loadingMore && !isRefreshing()) {
                        loadMore();
                    }
                }
            }
        });
    }

    private void loadMore() {
        loadingMore = true;
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    public void initLoadingLayout() {
        setMode(pullLoadEnabled ? Mode.BOTH : Mode.PULL_FROM_START);
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
        setMode(enabled ? Mode.BOTH : Mode.PULL_FROM_START);
    }

    public void setOnRefreshListener(hb.pullrefsesh.view.OnRefreshListener<ListView> listener) {
        this.listener = listener;
    }

    public void setHasMoreData(boolean hasMore) {
        hasMoreData = hasMore;
    }

    public void onPullDownRefreshComplete() {
        onRefreshComplete();
    }

    public void onPullUpRefreshComplete() {
        loadingMore = false;
        onRefreshComplete();
    }
}
