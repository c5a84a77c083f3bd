/*
 * Loads the lucky entries the user has shared, page by page, into the HomeListFragment feed.
 * requestData fetches the page in pageIndex, and onDataLoaded replaces or extends the adapter.
 */
package app.lucky;

import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.source.PostRepository;

import app.home.feed.HomeListFragment;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.net.TimeoutConfig;

import java.util.List;

/**
 * 我分享的好运列表
 */
public class MyShareLuckyFragment extends HomeListFragment {
    public static MyShareLuckyFragment newInstance() {
        return new MyShareLuckyFragment();
    }

    @Override
    public void requestData() {
        loadDisposable = PostRepository.INSTANCE.mineShareLuckyList(pageIndex)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<HomeItemBean>>() {
                    @Override
                    public void onFailure(String code, String message) {
                        onLoadComplete();
                    }

                    @Override
                    public void onSuccess(BaseListResponse<HomeItemBean> bean) {
                        // A response that arrives after detach is dropped.
                        if (isDetached()) {
                            return;
                        }
                        loadHomeList(bean);
                    }
                });
    }

    @Override
    public void onDataLoaded(List<HomeItemBean> items) {
        // Page 1 replaces the rows and later pages append; pageIndex then moves on. A page with
        // fewer rows than TimeoutConfig.currentTimeout ends further loading.
        if (pageIndex == 1) {
            adapter.replaceItems(items);
        } else {
            adapter.appendItems(items);
        }
        pageIndex++;
        if (items.size() < TimeoutConfig.currentTimeout) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    /**
     * Public entry point that runs the inherited refresh2.
     */
    public void refresh() {
        refresh2();
    }
}
