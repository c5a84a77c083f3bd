// Stand-in (small working replacement) for the "hb.pullrefsesh" pull-to-refresh list (a renamed copy of a
// PullToRefresh ListView widget), which no registry serves: pulling down refreshes, and with scroll loading on,
// reaching the last item loads more. Built on the handmark stand-in. Members are given under their real names
// and under the obfuscated names one build's files call: a() = initLoadingLayout, a(boolean) =
// setScrollLoadEnabled, b(boolean) = setPullLoadEnabled, a(j) = set the listener, e() = getRefreshableView,
// g() = setRefreshing.
package hb.pullrefsesh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshListView extends com.handmark.pulltorefresh.library.PullToRefreshListView {
    private hb.pullrefsesh.view.OnRefreshListener<ListView> listener;
    private j<ListView> shortListener;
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
                } else if (shortListener != null) {
                    shortListener.a();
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
        } else if (shortListener != null) {
            shortListener.e_();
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
        this.shortListener = null;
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

    // --- the obfuscated names one build's files call ---

    public void a() {
        initLoadingLayout();
    }

    public void a(boolean scrollLoad) {
        setScrollLoadEnabled(scrollLoad);
    }

    public void b(boolean pullLoad) {
        setPullLoadEnabled(pullLoad);
    }

    public void a(j<ListView> listener) {
        this.shortListener = listener;
        this.listener = null;
    }

    public ListView e() {
        return getRefreshableView();
    }

    public void g() {
        setRefreshing(true);
    }
}
