/*
 * Feed tab that keeps one local pinned item at the head of its list. initViews puts that item in
 * the adapter at once and subscribes to the event bus. requestData fetches topic pages in mode 3
 * and, on page 1, inserts the same pinned object at index 0 before passing the response to the
 * inherited loadHomeList. onDataLoaded replaces the adapter contents on page 1, appends on later
 * pages, then advances pageIndex. Bus events for login, logout, item count changes and item
 * removal act on the list on the main thread.
 */
package app.home.feed;

import app.event.bus.RxBus;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.net.TimeoutConfig;
import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.source.PostRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页显示置顶
 * */
public class PinnedTopicFragment extends HomeListFragment {

    /**
     * One instance for the fragment's lifetime: each page-1 response gets this same object, not a
     * new one.
     */
    public HomeItemBean pinnedItem = new HomeItemBean();

    public static PinnedTopicFragment newInstance() {
        return new PinnedTopicFragment();
    }

    @Override
    public void initViews() {
        super.initViews();

        adMode = 3;
        pinnedItem.setTopicId(-3L);
        pinnedItem.setLocalItemType(257);

        // Shown before any network reply, so the pinned item is visible while page 1 loads.
        List<HomeItemBean> pinned = new ArrayList<>();
        pinned.add(pinnedItem);
        adapter.replaceItems(pinned);

        subscribeRxMessages();
    }

    @Override
    public void requestData() {
        loadDisposable = PostRepository.INSTANCE.loadTopic(adMode, pageIndex)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<HomeItemBean>>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        // Only ends the loading state; nothing here changes the adapter or
                        // pageIndex.
                        onLoadComplete();
                    }

                    @Override
                    public void onSuccess(BaseListResponse<HomeItemBean> response) {
                        if (!isDetached()) {
                            // the pinned item always heads the first page
                            if (pageIndex == 1) {
                                // A null list on page 1 becomes an empty one, so the pinned item
                                // is still inserted and shown.
                                if (response.getData() == null) {
                                    response.setData(new ArrayList<>());
                                }
                                response.getData().add(0, pinnedItem);
                            }
                            loadHomeList(response);
                        }
                    }
                });
    }

    @Override
    public void onDataLoaded(List<HomeItemBean> pagedList) {
        if (pageIndex == 1) {
            adapter.replaceItems(pagedList);
        } else {
            adapter.appendItems(pagedList);
        }
        // Advanced after each delivered page: after page 1 the next request asks for page 2.
        pageIndex++;
        // An empty page ends paging; page 1 always holds at least the pinned item.
        if (pagedList.isEmpty()) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    private void subscribeRxMessages() {
        // initViews runs again each time the pager makes the view again: one subscription at a time.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Bus events are moved to the main thread because the handlers scroll the RecyclerView and
        // change the adapter. Types not listed in the switch are ignored.
        disposable = RxBus.getInstance()
                .asObservable()
                .map((io.reactivex.functions.Function<Object, RxMessages>) o -> (RxMessages) o)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(rxMessages -> {
                    if (rxMessages != null && !isDetached()) {
                        switch (rxMessages.getType()) {
                            // Login and logout both jump to the top and reload through refresh2.
                            case RxMessages.USER_LOGIN_SUCCESS:
                            case RxMessages.USER_LOGIN_OUT: {
                                recyclerView.scrollToPosition(0);
                                refresh2();
                            }
                            break;
                            case RxMessages.HOME_ITEM_COUNT_CHANGE: {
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
}
