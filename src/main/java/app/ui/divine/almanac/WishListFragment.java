/*
 * Wish-list page built on HomeListFragment: it uses its own layout, sets adMode to 5 for topic
 * loading, and pages through PostRepository.loadTopic by pageIndex. A login-gated add button opens
 * wish posting. A WISH_SEND_SUCCESS event on the RxBus scrolls to the top and refreshes through
 * refresh2.
 */
package app.ui.divine.almanac;

import android.view.View;

import androidx.annotation.NonNull;

import app.event.bus.RxBus;
import app.home.feed.HomeListFragment;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.net.TimeoutConfig;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.login.LoginActivity;
import cn.ixtatia.hx.android.ui.post.PostingActivity;
import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.source.PostRepository;

import java.util.List;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class WishListFragment extends HomeListFragment {
    public static WishListFragment newInstance() {
        return new WishListFragment();
    }


    /**
     * Stores its subscription in disposable so BaseFragment.onDestroy disposes it; the cast
     * assumes every bus object is an RxMessages.
     */
    private void subscribeRxMessages() {
        disposable = RxBus.getInstance().asObservable().map(new Function<Object, RxMessages>() {
            @Override
            public RxMessages apply(@NonNull Object o) throws Exception {
                return (RxMessages) o;
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxMessages>() {
                    @Override
                    public void accept(@NonNull RxMessages item) throws Exception {
                        if (item != null && !isDetached()) {
                            if (item.getType() == RxMessages.WISH_SEND_SUCCESS) {
                                // Scrolls to the top first, so the refreshed first page is shown
                                // from its start.
                                recyclerView.scrollToPosition(0);
                                refresh2();
                            }
                        }
                    }
                });
    }

    @Override
    public void initViews() {
        super.initViews();
        // adMode 5 is the value that requestData passes as the first argument of loadTopic.
        adMode = 5;
        rootView.findViewById(R.id.ivAddWish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkLogin gates the posting screen; when it returns false, nothing else happens
                // here.
                if (LoginActivity.checkLogin(getContext())) {
                    PostingActivity.startWish(getContext());
                }
            }
        });
        subscribeRxMessages();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wish_list;
    }


    @Override
    public void requestData() {
        // Fetches the page for the current adMode and pageIndex. The result is only applied while
        // the fragment is attached, and a failure goes to onLoadComplete without changing
        // pageIndex.
        loadDisposable = PostRepository.INSTANCE.loadTopic(adMode, pageIndex)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<HomeItemBean>>() {
                    @Override
                    public void onSuccess(BaseListResponse<HomeItemBean> response) {
                        if (!isDetached()) {
                            loadHomeList(response);
                        }
                    }

                    @Override
                    public void onFailure(String code, String error) {
                        onLoadComplete();
                    }
                });
    }

    @Override
    public void onDataLoaded(List<HomeItemBean> dataList) {
        // pageIndex 1 means a refresh and replaces the items, while any other page appends. For
        // example, page 1 with 10 items replaces, moves pageIndex to 2 and keeps hasMore true; an
        // empty page 2 then appends nothing, moves pageIndex to 3 and sets hasMore false.
        if (pageIndex == 1) { // 刷新请求
            adapter.replaceItems(dataList);
        } else { // 加载更多
            adapter.appendItems(dataList);
        }
        pageIndex++;

        // An empty page ends paging; a page with any items keeps hasMore true.
        if (dataList.isEmpty()) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }
}
