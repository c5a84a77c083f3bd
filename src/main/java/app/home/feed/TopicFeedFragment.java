/*
 * Feed tab for one topic or for the general home list. withTopicId stores the id in the fragment
 * arguments, and onCreate copies it into adMode. requestData then loads topic pages when adMode is
 * positive and the home-new list otherwise, handing each reply to the inherited loadHomeList.
 * onDataLoaded sets the adapter's total count, replaces or appends the page, advances pageIndex
 * and updates hasMore. initViews subscribes to the event bus for login, logout, item count and
 * removal events.
 */
package app.home.feed;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.event.bus.RxBus;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.source.PostRepository;

import java.util.List;

/**
 * 主页加载列表的Fragment
 * */
public class TopicFeedFragment extends HomeListFragment {


    /**
     * The id is stored in the arguments under "topic_id". Arguments survive the fragment being
     * recreated, so onCreate can read the id back.
     */
    public static TopicFeedFragment withTopicId(int topicId) {
        TopicFeedFragment fragment = new TopicFeedFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("topic_id", topicId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViews() {
        super.initViews();
        subscribeRxMessages();
    }

    @Override
    public void requestData() {
        // Example: withTopicId(0) gives adMode 0, so this falls to loadHomeNew; withTopicId(5)
        // loads topic pages with mode 5.
        if (adMode > 0) {
            loadDisposable = PostRepository.INSTANCE.loadTopic(adMode, pageIndex)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new BaseSubscriber<BaseListResponse<HomeItemBean>>() {
                        @Override
                        public void onFailure(String code, String msg) {
                            // Failure only ends the loading state; the adapter and pageIndex are
                            // left as they are here.
                            onLoadComplete();
                        }

                        @Override
                        public void onSuccess(BaseListResponse<HomeItemBean> response) {
                            // Replies that arrive after the fragment is detached are dropped.
                            if (!isDetached()) {
                                loadHomeList(response);
                            }
                        }
                    });
        } else {
            loadDisposable = PostRepository.INSTANCE.loadHomeNew(pageIndex)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new BaseSubscriber<BaseListResponse<HomeItemBean>>() {
                        @Override
                        public void onFailure(String code, String msg) {
                            onLoadComplete();
                        }

                        @Override
                        public void onSuccess(BaseListResponse<HomeItemBean> response) {
                            if (!isDetached()) {
                                loadHomeList(response);
                            }
                        }
                    });
        }
    }

    @Override
    public void onDataLoaded(List<HomeItemBean> pagedList) {
        // The inherited topItemCount is passed to the adapter before the list changes.
        adapter.setTotalCount(topItemCount);
        if (pageIndex == 1) {
            adapter.replaceItems(pagedList);
        } else {
            adapter.appendItems(pagedList);
        }
        // Advanced only after a page is delivered: after page 1 the next request asks for page 2.
        pageIndex++;
        // An empty page marks the end. Any page with items keeps hasMore true.
        if (pagedList == null || pagedList.isEmpty()) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    public void subscribeRxMessages() {
        // initViews runs again each time the pager makes the view again: one subscription at a time.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Every bus object is cast to RxMessages and handled on the main thread, because the
        // handlers scroll the list and change the adapter.
        disposable = RxBus.getInstance()
                .asObservable()
                .map((io.reactivex.functions.Function<Object, RxMessages>) o -> (RxMessages) o)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(rxMessages -> {
                    if (rxMessages != null && !isDetached()) {
                        switch (rxMessages.getType()) {
                            // Login and logout both scroll to the top and reload through refresh2.
                            case RxMessages.USER_LOGIN_SUCCESS:
                            case RxMessages.USER_LOGIN_OUT: {
                                recyclerView.scrollToPosition(0);
                                refresh2();
                            }
                            break;
                            case RxMessages.HOME_ITEM_COUNT_CHANGE: {
                                // Count changes and removals act only on HomeItemBean payloads,
                                // and only while the adapter exists.
                                if (rxMessages.getObject() != null && rxMessages.getObject() instanceof HomeItemBean) {
                                    if (adapter != null) {
                                        adapter.updateItem((HomeItemBean) rxMessages.getObject());
                                    }
                                }
                            }
                            break;
                            case RxMessages.HOME_ITEM_REMOVE: {
                                if (rxMessages.getObject() != null && rxMessages.getObject() instanceof HomeItemBean) {
                                    if (adapter != null) {
                                        adapter.removeItem((HomeItemBean) rxMessages.getObject());
                                    }
                                }
                            }
                            break;
                        }
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The default 1 applies only when arguments exist without "topic_id". With no
            // arguments at all, adMode keeps its inherited value.
            adMode = getArguments().getInt("topic_id", 1);
        }
    }
}
