/*
 * Shows the home recommendation feed on top of HomeListFragment. A refresh puts the server's
 * newest rows above the ones already shown, and other loads add rows below. requestData sends the
 * stored refresh time and saves the time the server returns. On a refresh it also builds header
 * rows from the response's top list and card, then hands everything to loadHomeList, which ends in
 * onDataLoaded. The isLoadMore flag links these steps: refresh2 sets it, requestData reads it to
 * pick the request mode and the headers, and onDataLoaded reads and clears it. A bus subscription
 * refreshes on login or logout and removes or updates single rows.
 */
package app.home.feed;

import androidx.annotation.NonNull;

import cn.ixtatia.hx.Constants;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.bean.HomeRecommendBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.bean.emoji.EmojiUtils;
import cn.ixtatia.hx.data.source.PostRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import app.event.bus.RxBus;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendFragment extends HomeListFragment {
    public static HomeRecommendFragment newInstance() {
        return new HomeRecommendFragment();
    }

    @Override
    public void initViews() {
        // Set before super.initViews runs, so the flag is already in place during the base setup.
        useCustomFirstPage = true;
        super.initViews();
        observeRxMessages();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    @Override
    public void onResumeAgain() {
        super.onResumeAgain();
    }

    @Override
    public void requestData() {
        // The second argument is 1 when isLoadMore is set, meaning a refresh from refresh2, and 2
        // otherwise. The first argument is the time saved from the last successful response.
        loadDisposable = PostRepository.INSTANCE.loadHomeRecommend(PreferenceRepository.INSTANCE.getHomeRecommendRefreshTime(), isLoadMore ? 1 : 2)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<HomeRecommendBean>>() {
                    @Override
                    public void onFailure(String code, String message) {
                        onLoadComplete();
                    }

                    @Override
                    public void onSuccess(BaseResponse<HomeRecommendBean> bean) {
                        // A response that arrives after the fragment is detached is dropped
                        // without touching the list or the saved time.
                        if (isDetached()) {
                            return;
                        }
                        if (bean.getData() != null) {
                            // Saved before any rows are built, so the next request sends this
                            // response's time even when the list comes back null.
                            PreferenceRepository.INSTANCE.setHomeRecommendRefreshTime(bean.getData().getLastRefreshTime());
                            List<HomeItemBean> items = new ArrayList<>();
                            // Header rows are built only on a refresh; a plain load passes on only
                            // the server list.
                            if (isLoadMore) {
                                if (bean.getData().getTop() != null) {
                                    HomeItemBean itemBean = new HomeItemBean();
                                    itemBean.setSnsType(Constants.HOME_ITEM_TYPE.post.name());
                                    itemBean.setTopList(bean.getData().getTop());
                                    // The top list is wrapped in a single row with topic id -1 and
                                    // local item type 17, and the card row below it gets type 18.
                                    itemBean.setTopicId(-1L);
                                    itemBean.setLocalItemType(17);
                                    items.add(itemBean);
                                }
                                if (bean.getData().getCard() != null) {
                                    HomeItemBean itemBean = new HomeItemBean();
                                    itemBean.setSnsType(Constants.HOME_ITEM_TYPE.post.name());
                                    // The card text is turned into an emoji span once here and
                                    // stored on the card bean itself, so binding does not convert
                                    // it again.
                                    bean.getData()
                                            .getCard()
                                            .setContentSpan(EmojiUtils.getEmojiText(GlobalApplication.getInstance(),
                                                    bean.getData().getCard().getContent()));
                                    itemBean.setCard(bean.getData().getCard());
                                    itemBean.setTopicId(-1L);
                                    itemBean.setLocalItemType(18);
                                    items.add(itemBean);
                                }
                            }
                            // Header rows come first, then the server list. When the server list
                            // is null the headers are dropped too, and loadHomeList receives an
                            // empty list.
                            BaseListResponse<HomeItemBean> listResponse = new BaseListResponse<>();
                            listResponse.setData(new ArrayList<>());
                            if (bean.getData().getList() != null) {
                                listResponse.getData().addAll(items);
                                listResponse.getData().addAll(bean.getData().getList());
                            }
                            loadHomeList(listResponse);
                        }
                    }
                });
    }

    @Override
    public void onDataLoaded(List<HomeItemBean> items) {
        // Example: after refresh2, the rows [top, card, a, b] go above the current rows and the
        // view jumps to the first one. Clearing the flag makes the next request a normal one.
        if (isLoadMore) {
            isLoadMore = false;
            adapter.prependItems(items);
            recyclerView.scrollToPosition(0);
        } else {
            adapter.appendItems(items);
        }
        // Set to true after every load, whatever the row count, so load-more is never switched off
        // here.
        hasMore = true;
    }

    @Override
    public void refresh2() {
        // Marks the next response as a refresh before the request goes out; both requestData and
        // onDataLoaded read this flag.
        isLoadMore = true;
        requestData();
    }

    public void observeRxMessages() {
        // initViews runs again each time the pager makes the view again: one subscription at a time.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Each bus object is cast to RxMessages. Handling moves to the main thread because every
        // case touches the RecyclerView or the adapter.
        disposable = RxBus.getInstance().asObservable().map(new io.reactivex.functions.Function<Object, RxMessages>() {
            @Override
            public RxMessages apply(@NonNull Object object) throws Exception {
                return (RxMessages) object;
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<RxMessages>() {
            @Override
            public void accept(@NonNull RxMessages messages) throws Exception {
                if (messages == null) {
                    return;
                }
                // Messages that arrive after detach are ignored.
                if (isDetached()) {
                    return;
                }
                switch (messages.getType()) {
                    case RxMessages.USER_LOGIN_SUCCESS:
                    case RxMessages.USER_LOGIN_OUT:
                        // A login change jumps to the first row and then refreshes, so the new
                        // rows land at the top where the user is looking.
                        recyclerView.scrollToPosition(0);
                        refresh2();
                        break;
                    case RxMessages.HOME_ITEM_COUNT_CHANGE:
                        if (messages.getObject() != null) {
                            // Only a HomeItemBean payload is handled, and only once the adapter
                            // exists; the matching row is removed.
                            if (messages.getObject() instanceof HomeItemBean && adapter != null) {
                                adapter.removeItem((HomeItemBean) messages.getObject());
                            }
                        }
                        break;
                    case RxMessages.HOME_ITEM_REMOVE:
                        // 刷新某条信息的显示
                        if (messages.getObject() != null) {
                            // Same checks as above, but here the matching row is updated in place
                            // instead of removed.
                            if (messages.getObject() instanceof HomeItemBean && adapter != null) {
                                adapter.updateItem((HomeItemBean) messages.getObject());
                            }
                        }
                        break;
                }
            }
        });
    }

}
