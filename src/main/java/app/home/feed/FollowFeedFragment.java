/*
 * Shows the paged feed of new posts from followed users, with a header row at the top of the first
 * page that carries a list of recommended users. requestData fetches one page by pageIndex and
 * passes the response to loadHomeList, and onDataLoaded places the rows and advances the page. A
 * full refresh clears the stored new-follow flag, records the refresh time and reloads the
 * header's user list. Event-bus messages change single rows, or scroll to the top and refresh
 * after login, logout or a profile change. The header object is created once with the fragment and
 * reused, so its user list survives page reloads.
 */
package app.home.feed;

import androidx.annotation.NonNull;

import cn.ixtatia.hx.data.bean.BaseUserInfo;
import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.source.PostRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.event.bus.RxBus;

import java.util.List;

/**
 * 关注的最新内容页面
 */
public class FollowFeedFragment extends HomeListFragment {
    /**
     * Inserted at index 0 on every first-page load; loadRecommendUsers fills its user list and
     * redraws position 0.
     */
    public HomeItemBean headerItem = new HomeItemBean();
    /**
     * Holds the recommended-user request so onDestroy can cancel it; the page request uses
     * loadDisposable from the base class instead.
     */
    public io.reactivex.disposables.Disposable loadDisposable2 = null;

    public static HomeItemBean getHeaderItem(FollowFeedFragment fragment) {
        return fragment.headerItem;
    }

    public static FollowFeedFragment newInstance() {
        FollowFeedFragment fragment = new FollowFeedFragment();
        return fragment;
    }

    @Override
    public void initViews() {
        // Both values are set before super.initViews() so they are already in place when the base
        // setup runs.
        headerItem.setLocalItemType(4);
        isLoggedIn = true;

        super.initViews();

        subscribeRxMessages();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    /**
     * 是否有最新的内容
     */
    @Override
    public void onResumeAgain() {
        super.onResumeAgain();

        // Runs only when the stored flag reports new followed content, and is skipped while a
        // pull-to-refresh is in progress.
        if (PreferenceRepository.INSTANCE.hasNewFollow() && !refreshLayout.isRefreshing()) {
            scrollToTop();
        }
    }

    @Override
    public void requestData() {
        loadDisposable = PostRepository
                .INSTANCE.loadFollowNew(pageIndex)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<HomeItemBean>>() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // A failure only calls onLoadComplete; pageIndex is not advanced here.
                        onLoadComplete();
                    }

                    @Override
                    public void onSuccess(BaseListResponse<HomeItemBean> response) {
                        loadHomeList(response);
                    }
                });
    }

    @Override
    public void onDataLoaded(List<HomeItemBean> dataList) {
        // An empty page ends paging; a page with any items keeps hasMore true.
        if (dataList.isEmpty()) {
            hasMore = false;
        } else {
            hasMore = true;
        }

        // Page 1 replaces all rows and puts the header at index 0 of the received list, which must
        // therefore be mutable; the login state is read again each time. Example: 10 posts arrive
        // for page 1 and the adapter ends with 11 rows, header first.
        if (pageIndex == 1) {
            adapter.clearItems();
            // 判断是否登录
            adapter.setLoggedIn(PreferenceRepository.INSTANCE.isUserLogin());
            dataList.add(0, headerItem);
            adapter.replaceItems(dataList);
        } else {
            adapter.appendItems(dataList);
        }

        // Advanced after every delivered page, empty or not; an empty page has already set hasMore
        // to false above.
        pageIndex++;
    }

    @Override
    public void onDestroy() {
        // Cancels a recommended-user request still running before the base teardown.
        if (loadDisposable2 != null && !loadDisposable2.isDisposed()) {
            loadDisposable2.dispose();
        }
        super.onDestroy();
    }

    public void subscribeRxMessages() {
        // initViews runs again each time the pager makes the view again: one subscription at a time.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = RxBus.getInstance()
                .asObservable()
                .map(new io.reactivex.functions.Function<Object, RxMessages>() {
                    @Override
                    public RxMessages apply(@NonNull Object o) throws Exception {
                        return (RxMessages) o;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<RxMessages>() {
                    @Override
                    public void accept(@NonNull RxMessages message) throws Exception {
                        // Messages that arrive after the fragment has left its activity are
                        // ignored.
                        if (message == null || isDetached()) {
                            return;
                        }

                        switch (message.getType()) {
                            case RxMessages.HOME_ITEM_COUNT_CHANGE:
                                if (message.getObject() != null && message.getObject() instanceof HomeItemBean) {
                                    if (adapter != null) {
                                        adapter.removeItem((HomeItemBean) message.getObject());
                                    }
                                }
                                break;

                            case RxMessages.HOME_ITEM_REMOVE:
                                if (message.getObject() != null && message.getObject() instanceof HomeItemBean) {
                                    if (adapter != null) {
                                        adapter.updateItem((HomeItemBean) message.getObject());
                                    }
                                }
                                break;

                            case RxMessages.USER_LOGIN_SUCCESS:
                            case RxMessages.USER_LOGIN_OUT:
                                // Login or logout reloads through the overridden refresh2, so the
                                // header's recommended users are fetched again too.
                                recyclerView.scrollToPosition(0);
                                refresh2();
                                break;

                            case RxMessages.USER_INFO_UPDATE:
                                recyclerView.scrollToPosition(0);
                                // A profile change reloads the feed but not the header's user
                                // list, because refreshFollowFeed calls the base refresh2
                                // directly.
                                refreshFollowFeed();
                                break;
                        }
                    }
                });
    }

    /**
     * Same bookkeeping as refresh2 but without loadRecommendUsers: clears the new-follow flag,
     * stores the time in whole seconds (5999 ms becomes 5) and publishes the message that makes
     * the home tab bar hide its dot.
     */
    public void refreshFollowFeed() {
        PreferenceRepository.INSTANCE.setHasNewFollow(false);
        PreferenceRepository.INSTANCE.setHomeFollowRefreshTime(System.currentTimeMillis() / 1000);
        RxBus.getInstance().publish(new RxMessages(RxMessages.HOME_HAS_NEW_FOLLOW_REFRESH));
        super.refresh2();
    }

    @Override
    public void refresh2() {
        PreferenceRepository.INSTANCE.setHasNewFollow(false);
        PreferenceRepository.INSTANCE.setHomeFollowRefreshTime(System.currentTimeMillis() / 1000);
        RxBus.getInstance().publish(new RxMessages(RxMessages.HOME_HAS_NEW_FOLLOW_REFRESH));

        // The base reload runs after the flag is cleared, then the header's user list is requested
        // separately.
        super.refresh2();

        loadRecommendUsers();
    }

    private void loadRecommendUsers() {
        // Replaced on every refresh; a failure is ignored and the header keeps its previous user
        // list.
        loadDisposable2 = PostRepository.INSTANCE
                .loadHomeRecommendUser()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<BaseUserInfo>>() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {

                    }

                    @Override
                    public void onSuccess(BaseListResponse<BaseUserInfo> response) {
                        if (isDetached()) {
                            return;
                        }

                        FollowFeedFragment.this.headerItem.setUserList(response.getData());

                        // The header is at position 0 only after a first-page load; with an empty
                        // adapter there is nothing to redraw, and the header carries the new list
                        // when page 1 adds it.
                        if (adapter.getItemCount() > 0) {
                            adapter.notifyItemChanged(0);
                        }
                    }
                });
    }


}
