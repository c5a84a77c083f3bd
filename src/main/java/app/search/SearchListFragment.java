/*
 * Holds the shared state and paging for one search result list: the keyword, current page, hasMore
 * and loading flags, and the two disposables cancelled in onDestroy. Subclasses implement
 * loadData, which sets loading, fetches page for keyword and advances page on success. refresh
 * restarts from page 1. onLazyLoad calls refresh for the first load, and onResumeAgain calls it
 * when setKeyword has changed the keyword.
 */
package app.search;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.widget.loding.LoadMoreRecycleView;

import app.ui.base.BaseFragment;

public abstract class SearchListFragment extends BaseFragment {
    public String keyword;
    public boolean keywordChanged = false;
    public io.reactivex.disposables.Disposable loadDisposable = null;
    public io.reactivex.disposables.Disposable refreshDisposable = null;

    public LoadMoreRecycleView recyclerView;

    public int page = 1;
    public boolean hasMore = true;
    public boolean loading = false;

    @Override
    public void initViews() {
        recyclerView = rootView.findViewById(R.id.rvSearchList);

        recyclerView.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more is ignored while a request is running or after the last page.
                if (!loading && hasMore) {
                    loadData();
                }
            }
        });
    }

    public abstract void loadData();

    @Override
    public void onLazyLoad() {
        refresh();
    }

    @Override
    public void onResumeAgain() {
        if (keywordChanged) {
            refresh();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_list;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        keywordChanged = true;

        Bundle arg = getArguments();
        if (arg == null) {
            arg = new Bundle();
            setArguments(arg);
        }
        // The keyword is also written into the arguments under "words", so onCreate restores the
        // new keyword if the fragment is created again.
        arg.putString("words", keyword);
    }

    public void retryLoad() {
        onLoadFinished();
    }

    public void onLoadFinished() {
        loading = false;
        // Runs after a failed load. On page 1, hasMore becomes false, so load-more stops. On a
        // later page, hasMore stays true and scrolling retries the same page, since page was not
        // advanced.
        if (page == 1) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    public void refresh() {
        keywordChanged = false;
        page = 1;
        loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyword = getArguments().getString("words", "");
        }
    }

    @Override
    public void onDestroy() {
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }
        super.onDestroy();
    }
}
