/*
 * Drives a paged home feed list with pull-to-refresh, load-more and up to three ad slots per page,
 * plus the row holders and adapter that render it. A page of items is classified into view types
 * off the main thread in loadHomeList, and insertAds then adds ad placeholders, hands the page to
 * onDataLoaded and asks an ad network for creatives. The ad callbacks fill those placeholders by
 * adapter position. pageIndex, hasMore and topItemCount are shared state: refresh2 resets them,
 * and each loaded page moves pageIndex forward by one. While the list rests, a scroll listener
 * picks the single GIF row that is allowed to play.
 */
package app.home.feed;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdSdkHelper;
import app.glide.ext.GlideRequestManager;
import app.glide.ext.GlideUtils;
import app.home.view.GridSpacingDecoration;
import app.home.view.ImageWatchCallback;
import app.util.AdConfig;
import app.util.LayoutUtils;
import app.util.LinkRouter;

import cn.ixtatia.hx.Constants;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.android.ui.MainActivity;
import cn.ixtatia.hx.android.ui.login.LoginActivity;
import cn.ixtatia.hx.android.ui.lucky.AddLuckyActivity;
import cn.ixtatia.hx.android.ui.lucky.LuckRecommendListActivity;
import cn.ixtatia.hx.android.ui.lucky.MineLuckyActivity;
import cn.ixtatia.hx.android.ui.post.PostDetailActivity;
import cn.ixtatia.hx.android.ui.subject.SubjectActivity;
import cn.ixtatia.hx.android.ui.user.UserDetailActivity;
import cn.ixtatia.hx.android.ui.web.AdWebActivity;
import cn.ixtatia.hx.android.ui.widget.UserFollowLayout;
import cn.ixtatia.hx.android.ui.widget.loding.LoadMoreRecycleView;
import cn.ixtatia.hx.android.ui.widget.ptr.HxPtrFrameLayout;
import cn.ixtatia.hx.data.bean.AdConfigBean;
import cn.ixtatia.hx.data.bean.BaseUserInfo;
import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.bean.LuckyBean;
import cn.ixtatia.hx.data.bean.PkgSimpleBean;
import cn.ixtatia.hx.data.bean.PostDetailBean;
import cn.ixtatia.hx.data.bean.PostImageBean;
import cn.ixtatia.hx.data.bean.SubjectBean;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.bean.emoji.EmojiUtils;
import cn.ixtatia.hx.data.enums.LuckyType;
import cn.ixtatia.hx.data.source.AppRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.github.ielse.imagewatcher.ImageBean;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class HomeListFragment extends HomeTabFragment {
    /**
     * Bound in initViews from the inflated layout; stopRefresh and scrollToTop check it for null
     * because they can run before views exist.
     */
    public HxPtrFrameLayout refreshLayout;
    public LoadMoreRecycleView recyclerView;
    public HomeAdapter adapter;
    public LinearLayoutManager layoutManager;

    /**
     * Set by subclasses. When true, post rows get the compact types 513–517, and ad placements
     * shift by one on the first page.
     */
    public boolean isLoggedIn = false;
    /**
     * Threshold for updateCurrentPosition: a single-image row still counts as in view while no
     * more than half its height is scrolled above the list top.
     */
    public static final float HALF_VISIBLE = 0.5f;
    /**
     * Evaluated once when the class loads, so a later change to the stored screen width is not
     * picked up. For example, a width of 1080 px gives about 652.2 px as the largest single-image
     * side.
     */
    public static float imageWidth = PreferenceRepository.INSTANCE.getScreenWidth() * 0.6039f;

    /**
     * Received through onDataAttached and passed to the adapter in initViews. Holders hand it the
     * tapped image views and beans to open a preview.
     */
    public ImageWatchCallback callback;

    /**
     * Created in initViews only when ads are allowed. It is reused by each loadToutiaoAd call.
     */
    public TTAdNative ttAdNative;

    /**
     * Read from preferences in initViews. Its rule picks the ad network order, and rule 5 or a
     * null plan turns ads off in insertAds.
     */
    public AdConfigBean.AdPlanBean adPlan = null;

    /**
     * Reset to zero for each response in loadHomeList. insertAds stops inserting ads once it
     * reaches 2.
     */
    public int adRequestCount = 0;

    /**
     * Counts pinned posts classified since the last refresh2. In adMode 0, first-page ad slots are
     * pushed down by this many rows.
     */
    public int topItemCount = 0;

    /**
     * Records which network was asked last: 3 before any request, 2 after loadToutiaoAd, 1 after
     * loadTencentAd. Rules 3 and 6 read it to alternate networks.
     */
    public int adSource = 3;

    /**
     * Updates the playing GIF only when scrolling stops, not on each scrolled pixel.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Idle covers both a finished fling and a released drag.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                updateCurrentPosition();
            }
        }
    };

    /**
     * Selects the ad offset table in insertAdPositions. 0 adds topItemCount to the offsets, 3 uses
     * the same table as useCustomFirstPage, and any other value uses the base table.
     */
    public int adMode = 1;
    /**
     * When true, insertAds treats isLoadMore as the "first page" flag instead of pageIndex == 1,
     * and insertAdPositions uses the 3/7/15 offsets.
     */
    public boolean useCustomFirstPage = false;
    /**
     * Disposed in onDestroy together with responseDisposable, so no pending work calls back into a
     * destroyed view.
     */
    public io.reactivex.disposables.Disposable loadDisposable = null;
    public io.reactivex.disposables.Disposable responseDisposable = null;
    /**
     * Starts at 1. refresh2 resets it to 1 and onDataLoaded adds one after each page, so a value
     * of 1 means the next result replaces the list.
     */
    public int pageIndex = 1;

    /**
     * Scans the visible range from top to bottom and makes the first SingleImageHolder that is at
     * most half scrolled off the "current" row, which the adapter lets animate. For example, a row
     * 400 px high with top -150 gives 0.375 and is chosen, while top -250 gives 0.625 and is
     * skipped. If no such row is visible, the previous position stays. Any exception, such as one
     * from isGifAt on a stale index, is caught and leaves the position unchanged.
     */
    private void updateCurrentPosition() {

        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();

        int lastVisiblePosition = -1;
        try {
            for (int i = firstPosition; i <= lastPosition; i++) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null && holder instanceof SingleImageHolder) {
                    float top = holder.itemView.getTop();
                    // The absolute value lets rows whose top is below the list edge also qualify
                    // when their top is within half their height of it.
                    float topPercent = Math.abs(top / holder.itemView.getHeight());
                    if (topPercent <= HALF_VISIBLE) {
                        lastVisiblePosition = i;
                        break;
                    }
                }
            }

            if (lastVisiblePosition >= 0) {
                adapter.setCurrentPosition(lastVisiblePosition);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sets up the ad client, pull-to-refresh, the list with load-more, and the adapter. It depends
     * on rootView already being inflated from getLayoutId's layout.
     */
    @Override
    public void initViews() {
        adPlan = PreferenceRepository.INSTANCE.getIndexPlan();
        // The ad client is built at most once and only for fragments that refresh with ads
        // enabled. A plan with rule 5 never gets one.
        if (needsRefresh && adPlan != null && adPlan.getRule() != 5 && ttAdNative == null) {
            ttAdNative = AdSdkHelper.getAdManager().createAdNative(GlobalApplication.getInstance());
        }

        refreshLayout = rootView.findViewById(R.id.ptrView);
        refreshLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                refresh2();
            }

            @Override
            public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh may start only when the list is already scrolled to its top, so
                // a downward drag mid-list scrolls instead of refreshing.
                return LayoutUtils.isScrolledToTop(recyclerView);
            }
        });
        // Keeps horizontal swipes, such as in the horizontal recommended-users row, from being
        // taken as a pull.
        refreshLayout.disableWhenHorizontalMove(true);

        recyclerView = rootView.findViewById(R.id.rvHomeList);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingData(new LoadMoreRecycleView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // hasMore is cleared by loadNextPage while a request runs, so repeated load-more
                // triggers during that time are ignored.
                if (hasMore) {
                    loadNextPage();
                }
            }
        });
        recyclerView.addOnScrollListener(scrollListener);

        adapter = new HomeAdapter();
        recyclerView.setAdapter(adapter);
        // Passes the callback held at this moment. A callback delivered later through
        // onDataAttached only updates the fragment's field.
        adapter.setCallback(this.callback);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_list;
    }

    @Override
    public void onResumeAgain() {
    }

    /**
     * The first lazy load uses the same path as a pull, so it starts from page 1.
     */
    @Override
    public void onLazyLoad() {
        refresh2();
    }

    /**
     * Classifies a post's images like setImageLayout does, then puts the post at the top and
     * scrolls there. A null detail is ignored.
     */
    @Override
    public void onPostDetail(PostDetailBean detailBean) {
        if (detailBean == null) {
            return;
        }
        setImageLayout(detailBean);

        List<PostImageBean> images = detailBean.getImages();

        if (images == null) {
            images = new ArrayList<>();
        }
        // GIF is checked after long-image, so a long GIF ends up as type 3.
        for (PostImageBean bean : images) {
            if (isLongImage(bean)) {
                bean.setType(2);
            }
            if (isGif(bean)) {
                bean.setType(3);
            }
        }
        if (images.size() == 0) {
            detailBean.setLocalItemType(1);
        } else if (images.size() == 1) {
            detailBean.setLocalItemType(1);
            fitImageSize(images.get(0), imageWidth);
        } else {
            // Four images get empty beans at indices 2 and 5 so the three-column grid shows them
            // as 2×2. For example, [a,b,c,d] becomes [a,b,_,c,d,_], which lays out as rows "a b _"
            // and "c d _".
            if (images.size() == 4) {
                PostImageBean imgBean = new PostImageBean();
                PostImageBean imgBean2 = new PostImageBean();
                images.add(2, imgBean);
                images.add(5, imgBean2);
            }
            detailBean.setLocalItemType(2);
        }
        // PostDetailBean is accepted as a HomeItemBean here, so it is a subtype of it.
        adapter.insertTop(detailBean);
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onDataAttached(ImageWatchCallback callback) {
        this.callback = callback;
    }

    /**
     * Places a finished page, including any ad placeholders insertAds added, and updates paging
     * state.
     */
    public void onDataLoaded(List<HomeItemBean> newItems) {
        if (pageIndex == 1) {
            adapter.replaceItems(newItems);
        } else {
            adapter.appendItems(newItems);
        }
        // Advanced after the replace-or-append choice, so the first page after refresh2 replaces
        // and each later page appends.
        pageIndex++;

        // A full page is taken to be 20 rows and counts the inserted ad rows too. For example, 18
        // items plus 2 ads gives 20, so hasMore becomes true, while 13 rows set it to false.
        if (newItems.size() < 20) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    /**
     * Takes a raw list response, assigns each item a localItemType on an io thread, then calls
     * insertAds on the main thread. A failure ends the refresh through onLoadComplete and skips
     * onDataLoaded. The subscription is kept in responseDisposable so onDestroy can cancel it.
     */
    public void loadHomeList(BaseListResponse<HomeItemBean> listResponse) {
        // Each response starts with a fresh ad request budget.
        adRequestCount = 0;
        // The map step mutates the beans it receives, including setting an empty list when data is
        // null, so later steps never see null data.
        responseDisposable = io.reactivex.Flowable.just(listResponse)
                .map(new io.reactivex.functions.Function<BaseListResponse<HomeItemBean>, BaseListResponse<HomeItemBean>>() {
                    @Override
                    public BaseListResponse<HomeItemBean> apply(BaseListResponse<HomeItemBean> baseListResponse) throws Exception {
                        List<HomeItemBean> items = baseListResponse.getData();
                        if (items == null) {
                            items = new ArrayList<>();
                            baseListResponse.setData(items);
                        }
                        if (items.size() > 0) {
                            for (HomeItemBean item : items) {

                                // Emoji spans are built here off the main thread, so binding only
                                // has to set text.
                                item.setContentSpan(EmojiUtils.getEmojiText(GlobalApplication.getInstance(), item.getContent()));

                                // "pkg" rows use type 3 (PkgHolder). "works" rows use type 1,
                                // which falls to the default SingleImageHolder, and are sized to
                                // getImageWidth. Posts are typed by topicId, and "ad" rows use
                                // type 6 (AdHolder). Other kinds keep their incoming type.
                                if (Constants.HOME_ITEM_TYPE.pkg.name().equals(item.getSnsType())) {
                                    item.setLocalItemType(3);
                                } else if (Constants.HOME_ITEM_TYPE.works.name().equals(item.getSnsType())) {
                                    item.setLocalItemType(1);

                                    if (item.getImages() != null && item.getImages().size() > 0) {

                                        PostImageBean imageBean = item.getImages().get(0);
                                        fitImageSize(imageBean, getImageWidth());
                                        if (isLongImage(imageBean)) {
                                            imageBean.setType(2);
                                        }
                                        if (isGif(imageBean)) {
                                            imageBean.setType(3);
                                        }
                                    }
                                } else if (Constants.HOME_ITEM_TYPE.post.name().equals(item.getSnsType())) {
                                    // Posts with topicId 0 or less are left untouched. Among
                                    // topics, 3 and 5 have separate logged-out types (258
                                    // LuckyViewHolder and 21, which falls to SingleImageHolder).
                                    // Topics 2, 4 and 6 and the rest take their layout from
                                    // setImageLayout when logged out.
                                    if (item.getTopicId() > 0) {
                                        // When logged in, topics 2 to 6 map to 513–517, and every
                                        // one of these is created as PostSmallViewHolder.
                                        if (item.getTopicId() == 2L) {
                                            setImageLayout(item);

                                            if (isLoggedIn) {
                                                item.setLocalItemType(513);
                                            }
                                        } else if (item.getTopicId() == 3L) {

                                            if (isLoggedIn) {
                                                item.setLocalItemType(514);
                                            } else {
                                                item.setLocalItemType(258);
                                            }

                                            item.setLuckyBean(parseLuckyBean(item.getExDetail()));
                                        } else if (item.getTopicId() == 4L) {
                                            setImageLayout(item);
                                            if (isLoggedIn) {
                                                item.setLocalItemType(515);
                                            }
                                        } else if (item.getTopicId() == 5L) {
                                            if (isLoggedIn) {
                                                item.setLocalItemType(516);
                                            } else {
                                                item.setLocalItemType(21);
                                            }
                                        } else if (item.getTopicId() == 6L) {
                                            setImageLayout(item);
                                            if (isLoggedIn) {
                                                item.setLocalItemType(517);
                                            }

                                            item.setPkgSimpleBean(parsePkgBean(item.getExDetail()));
                                        } else {
                                            // A pinned post becomes a PostTopHolder row (259) and
                                            // is counted for adMode 0 offsets. It is counted even
                                            // when the logged-in branch below changes its type to
                                            // 513.
                                            if (item.getTop() == 1) {
                                                item.setLocalItemType(259);
                                                topItemCount++;
                                            } else {
                                                setImageLayout(item);
                                            }
                                            // This runs after the pinned check, so for a logged-in
                                            // user 513 replaces 259.
                                            if (isLoggedIn) {
                                                item.setLocalItemType(513);
                                            }
                                        }
                                    }
                                } else if (Constants.HOME_ITEM_TYPE.ad.name().equals(item.getSnsType())) {
                                    // Server-sent ads use type 6 and bind through AdHolder from
                                    // the plan fields. SDK placeholders from createAdItem use type
                                    // 8 instead.
                                    item.setLocalItemType(6);
                                }
                            }
                        }
                        return baseListResponse;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<BaseListResponse<HomeItemBean>>() {
                    @Override
                    public void onNext(BaseListResponse<HomeItemBean> baseListResponse) {
                        // Skips placing the page if the subscription was disposed between emission
                        // and delivery.
                        if (!isDisposed()) {
                            List<HomeItemBean> res = baseListResponse.getData();
                            insertAds(res);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Ends the spinner and resets hasMore from pageIndex, without placing any
                        // rows.
                        onLoadComplete();
                    }

                    @Override
                    public void onComplete() {
                        // Stops the refresh animation after insertAds has run for the single
                        // emitted response.
                        if (!isDisposed()) {
                            stopRefresh();
                        }
                    }
                });
    }

    /**
     * True when one side is at least twice the other. For example, 1200×400 and 400×1200 both
     * qualify, while 900×600 does not. A zero dimension means the size is unknown, and the check
     * also avoids division by zero.
     */
    public static boolean isLongImage(PostImageBean imageBean) {
        if (imageBean.getH() == 0 || imageBean.getW() == 0) {
            return false;
        }
        return imageBean.getW() / imageBean.getH() >= 2 || imageBean.getH() / imageBean.getW() >= 2;
    }

    /**
     * Inserts up to three type-8 placeholders into the page and returns their adapter positions
     * for the later ad binding. recommendRe true means the page starts the list, so offsets are
     * counted within the page. Otherwise the page is appended and offsets 0, 8 and 16 are added to
     * the current adapter count.
     */
    private List<Integer> insertAdPositions(List<HomeItemBean> res, boolean recommendRe) {
        List<Integer> positions = new ArrayList<>();
        // 插入广告
        for (int i = 0; i < 3; i++) {
            int index = -1;

            // Each slot is inserted before the next one is chosen, so a later offset counts rows
            // already shifted by earlier ads. For example, with adMode 1 and 20 rows, ads land at
            // 2, 6 and 14 of the growing list, leaving 23 rows.
            if (i == 0) {
                if (useCustomFirstPage || adMode == 3) {
                    if (recommendRe) {
                        if (res.size() >= 3) {
                            index = 3;
                        }
                    } else {
                        index = 0;
                    }
                } else if (adMode == 0) {
                    // In this mode the offsets slide past pinned posts. For example, with
                    // topItemCount 2 the slots are 4, 8 and 16.
                    if (recommendRe) {
                        if (res.size() >= topItemCount + 2) {
                            index = 2 + topItemCount;
                        }
                    } else {
                        index = 0;
                    }
                } else {
                    if (recommendRe) {
                        if (res.size() >= 2) {
                            index = 2;
                        }
                    } else {
                        index = 0;
                    }
                }

            } else if (i == 1) {
                if (useCustomFirstPage || adMode == 3) {
                    if (recommendRe) {
                        if (res.size() >= 7) {
                            index = 7;
                        }
                    } else {
                        index = 8;
                    }
                } else if (adMode == 0) {
                    if (recommendRe) {
                        if (res.size() >= topItemCount + 6) {
                            index = 6 + topItemCount;
                        }
                    } else {
                        index = 8;
                    }
                } else {
                    if (recommendRe) {
                        if (res.size() >= 6) {
                            index = 6;
                        }
                    } else {
                        index = 8;
                    }
                }

            } else if (i == 2) {
                if (useCustomFirstPage || adMode == 3) {
                    if (recommendRe) {
                        if (res.size() >= 15) {
                            index = 15;
                        }
                    } else {
                        index = 16;
                    }
                } else if (adMode == 0) {
                    if (recommendRe) {
                        if (res.size() >= topItemCount + 14) {
                            index = 14 + topItemCount;
                        }
                    } else {
                        index = 16;
                    }
                } else {
                    if (recommendRe) {
                        if (res.size() >= 14) {
                            index = 14;
                        }
                    } else {
                        index = 16;
                    }
                }
            }

            // The final test requires the index to be below the current size, so a first page
            // needs at least index+1 rows. A negative index means the slot was skipped.
            if (index >= 0 && index < res.size()) {
                res.add(index, createAdItem(index));
                // For logged-in users on a first page the stored position is one past the
                // insertion index, and ad binding uses this stored position.
                if (recommendRe) {
                    if (isLoggedIn) {
                        positions.add(index + 1);
                    } else {
                        positions.add(index);
                    }
                } else {
                    // Valid only because onDataLoaded has not appended this page yet. For example,
                    // with 40 rows on screen, a slot at offset 8 is stored as adapter position 48.
                    positions.add(adapter.getItemCount() + index);
                }
            }
        }
        return positions;
    }

    /**
     * Builds a type-8 row (NativeAdHolder) that stays hidden until an ad view is attached. Its
     * content and joinNum are reused as the label text and the avatar drawable id shown by
     * bindUser.
     */
    private HomeItemBean createAdItem(int index) {
        HomeItemBean homeItemBean = new HomeItemBean();
        homeItemBean.setLocalItemType(8);
        homeItemBean.setSnsType("ad");
        // Content holds display text and joinNum holds a drawable resource, not their usual post
        // meanings.
        homeItemBean.setContent(AdConfig.randomAdText());
        homeItemBean.setJoinNum(AdConfig.randomAdImageId());
        // The offset keeps ids distinct for the placeholders made within the same millisecond. For
        // example, slots 2 and 8 differ by 6000.
        homeItemBean.setId(System.currentTimeMillis() + (1000 * index));
        return homeItemBean;
    }

    /**
     * Requests three express ads through TTAdNative and fills the given positions. With fallback
     * false, a failure or empty result retries once through loadTencentAd, which is given fallback
     * true and so does not bounce back.
     */
    private void loadToutiaoAd(final List<Integer> positions, final boolean fallback) {
        // Set before the request so rules 3 and 6 see which network was tried last, even if the
        // request fails.
        adSource = 2;
        // The accepted width is the full screen width converted from pixels to dp, because this
        // builder takes dp.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adPlan.getToutiaoAd())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setExpressViewAcceptedSize(SizeUtils.px2dp(ScreenUtils.getScreenWidth()), 0)
                .setAdCount(3)
                .build();

        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                // onError and an empty list are handled the same way, so either outcome triggers
                // the one-time switch.
                if (!fallback) {
                    fallbackToTencent(HomeListFragment.this, positions, true);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.isEmpty()) {
                    if (!fallback) {
                        fallbackToTencent(HomeListFragment.this, positions, true);
                    }
                } else {
                    // Positions can be stale if the list changed meanwhile. bindTouTiaoAds only
                    // fills rows that are still type 8 and in range.
                    adapter.bindTouTiaoAds(list, positions);
                }
            }
        });
    }

    /**
     * Mirrors loadToutiaoAd for the NativeExpressAD SDK: three full-width, auto-height ads, a
     * one-time switch to loadToutiaoAd on failure, and removal of a row when its ad is closed.
     */
    private void loadTencentAd(final List<Integer> positions, final boolean fallback) {
        // Marks this network as the last one asked, for the alternation in insertAds.
        adSource = 1;
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        NativeExpressAD adManager = new NativeExpressAD(getContext(),
                adSize, adPlan.getTencentAd(), new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError error) {
                if (!fallback) {
                    fallbackToToutiao(HomeListFragment.this, positions, true);
                }
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (list == null || list.isEmpty()) {
                    if (!fallback) {
                        fallbackToToutiao(HomeListFragment.this, positions, true);
                    }
                } else {
                    adapter.bindNativeExpressAds(list, positions);
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                // Closing removes the whole row that holds this ad view, not just the view.
                adapter.removeAd(nativeExpressADView);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }
        });
        // The video option must be set before loadAD so it applies to this request.
        adManager.setVideoOption(AdConfig.createVideoOption());
        adManager.loadAD(3);
    }

    /**
     * Static helpers that call the instance's loader from inside the anonymous listeners.
     */
    private static void fallbackToTencent(HomeListFragment instance, List<Integer> positions, boolean fallback) {
        instance.loadTencentAd(positions, fallback);
    }

    private static void fallbackToToutiao(HomeListFragment instance, List<Integer> positions, boolean fallback) {
        instance.loadToutiaoAd(positions, fallback);
    }

    /**
     * Decides whether this page gets ads, inserts the placeholders, places the page, then requests
     * creatives. Without ads it goes straight to onDataLoaded.
     */
    public void insertAds(List<HomeItemBean> res) {
        // Ads are skipped for fragments that do not refresh, for a missing or rule-5 plan, or once
        // two requests were made for this response.
        if (!needsRefresh || adPlan == null || adPlan.getRule() == 5 || adRequestCount >= 2) {
            onDataLoaded(res);
            return;
        }

        // Both the fragment flag and the stored login state must be set to skip ads, so either one
        // alone still gets ads.
        if (isLoggedIn && PreferenceRepository.INSTANCE.isUserLogin()) {
            onDataLoaded(res);
            return;
        }

        List<Integer> positions;

        // Whether offsets are taken as page-relative depends on isLoadMore in custom mode and on
        // pageIndex == 1 otherwise.
        if (useCustomFirstPage) {
            positions = insertAdPositions(res, isLoadMore);
        } else {
            positions = insertAdPositions(res, pageIndex == 1);
        }

        // Must run before the ad request: the bind methods look placeholders up by adapter
        // position, so the rows have to be in the adapter when ads arrive.
        onDataLoaded(res);

        // Rule 1 uses only loadToutiaoAd first and rule 2 only loadTencentAd first, each with the
        // one-time cross-network switch. Other rules, 5 included, which was excluded above,
        // request nothing.
        switch (adPlan.getRule()) {
            case 1:
                loadToutiaoAd(positions, false);
                break;
            case 2:
                loadTencentAd(positions, false);
                break;
            case 3:
                // rule 3 starts with Toutiao, rule 6 with Tencent; afterwards both alternate between the two networks
                if (adSource == 3) {
                    loadToutiaoAd(positions, false);
                    break;
                }
            case 6:
                // Under rule 6 the first page sees adSource 3 and goes to loadTencentAd (adSource
                // becomes 1). The next page then goes to loadToutiaoAd (2), the next back to
                // loadTencentAd, and so on.
                if (adSource == 1) {
                    loadToutiaoAd(positions, false);
                } else {
                    loadTencentAd(positions, false);
                }
                break;
        }
    }

    /**
     * Clearing hasMore first blocks duplicate load-more triggers until onDataLoaded or
     * onLoadComplete sets it again.
     */
    public void loadNextPage() {
        hasMore = false;
        requestData();
    }

    /**
     * Supplies the page fetch. In the shown code it is called only from loadNextPage, after
     * hasMore was cleared.
     */
    public abstract void requestData();

    /**
     * Called when a page fails. On page 1 it stops paging, and on a later page it re-enables
     * load-more so the user can retry by scrolling.
     */
    public void onLoadComplete() {
        stopRefresh();
        if (pageIndex == 1) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    /**
     * Resets the pinned-post count and paging so the next result replaces the whole list.
     */
    public void refresh2() {
        topItemCount = 0;
        pageIndex = 1;
        loadNextPage();
    }

    /**
     * Cancels both pending subscriptions before the base class tears down, so no callback touches
     * released views.
     */
    @Override
    public void onDestroy() {
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
            loadDisposable = null;
        }

        if (responseDisposable != null && !responseDisposable.isDisposed()) {
            responseDisposable.dispose();
            responseDisposable = null;
        }
        super.onDestroy();
    }

    /**
     * Jumps to the first row, then posts the auto-refresh so it runs after the scroll is applied
     * and checkCanDoRefresh sees the list at its top. Nothing happens on an empty list.
     */
    @Override
    public void scrollToTop() {
        if (recyclerView != null && adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(0);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh(true);
                }
            });
        }
    }

    /**
     * Safe to call repeatedly. It acts only while a refresh is showing.
     */
    public void stopRefresh() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    /**
     * Gates onLoadMore. loadNextPage clears it, onDataLoaded sets it from page fullness, and
     * onLoadComplete sets it from pageIndex.
     */
    public boolean hasMore = false;
    public boolean isLoadMore = false;

    /**
     * Builds a LuckyBean from the JSON in exDetail and returns null for null or empty input. Title
     * and type are read as strings, and the type goes through LuckyType.getType.
     */
    public static LuckyBean parseLuckyBean(String exDetail) {
        if (TextUtils.isEmpty(exDetail)) {
            return null;
        }
        LuckyBean luckyBean = new LuckyBean();
        JSONObject jsonObject = JSON.parseObject(exDetail);
        luckyBean.setTitle(jsonObject.getString("title"));
        luckyBean.setType(LuckyType.getType(jsonObject.getString("type")));
        // If the labels string fails to parse as a list, the bean keeps null labels instead of
        // failing the whole item.
        String str = jsonObject.getString("labels");
        if (!TextUtils.isEmpty(str)) {
            ArrayList<String> labels = null;
            try {
                labels = JSON.parseObject(str, ArrayList.class);
            } catch (Exception e) {

            }
            luckyBean.setLabels(labels);

        }
        return luckyBean;
    }

    /**
     * Parse failures are logged and give null, so the item simply has no package bean.
     */
    public static PkgSimpleBean parsePkgBean(String exDetail) {
        PkgSimpleBean simpleBean = null;
        try {
            simpleBean = JSON.parseObject(exDetail, PkgSimpleBean.class);
        } catch (Exception e) {
            LogUtils.d("pkg ex_detail parse fail");
        }
        return simpleBean;
    }

    /**
     * A tap runs the login check with the row's context.
     */
    public static class NeedLoginHolder extends RecyclerView.ViewHolder {

        public NeedLoginHolder(@NonNull View itemView) {
            super(itemView);
            itemView.findViewById(R.id.tvNeedLogin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginActivity.checkLogin(v.getContext());
                }
            });

        }
    }

    /**
     * Horizontal list of user cards inside one feed row. It owns its own adapter, created once per
     * holder and reused across binds.
     */
    public static class RecommendUsersHolder extends RecyclerView.ViewHolder {
        public RecyclerView userList;

        public UserAdapter adapter;

        public RecommendUsersHolder(@NonNull View itemView) {
            super(itemView);

            userList = itemView.findViewById(R.id.rvUserList);
            userList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            adapter = new UserAdapter();
            userList.setAdapter(adapter);
        }

        /**
         * Hides the inner list for null or empty input, but still replaces the users so a recycled
         * row never keeps stale entries.
         */
        public void setUsers(List<BaseUserInfo> users) {
            if (users == null || users.size() == 0) {
                userList.setVisibility(View.GONE);
            } else {
                userList.setVisibility(View.VISIBLE);
            }

            adapter.replaceUsers(users);
        }

        /**
         * Inner class, so binds can reach the enclosing holder's itemView.
         */
        public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserHolder> {
            public List<BaseUserInfo> users = new ArrayList<>();

            @Override
            public int getItemCount() {
                return users.size();
            }

            /**
             * Null data adds nothing but still notifies, so a clear done before this call is
             * shown.
             */
            public void addUsers(List<BaseUserInfo> data) {
                if (data != null) {
                    users.addAll(data);
                }
                notifyDataSetChanged();
            }

            @NonNull
            @Override
            public UserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new UserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_user, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull UserHolder holder, int position) {
                final BaseUserInfo info = users.get(position);
                GlideUtils.loadUrlWithPlaceholder(holder.avatar, LinkRouter.toImageUrl(info.getAvatar()));
                holder.nameText.setText(info.getNickname());
                holder.followLayout.setUserInfo(info);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the enclosing row's context rather than the tapped card's, which
                        // works because both belong to the same screen.
                        UserDetailActivity.startWithUser(itemView.getContext(), info);
                    }
                });
            }

            /**
             * Clears before adding, so passing null empties the list.
             */
            public void replaceUsers(List<BaseUserInfo> users) {
                this.users.clear();
                addUsers(users);
            }

            public class UserHolder extends RecyclerView.ViewHolder {
                public ImageView avatar;
                public TextView nameText;

                public UserFollowLayout followLayout;

                public UserHolder(@NonNull View itemView) {
                    super(itemView);
                    avatar = itemView.findViewById(R.id.ivUserAvatar);
                    nameText = itemView.findViewById(R.id.tvUserName);

                    followLayout = itemView.findViewById(R.id.vFollow);
                }
            }
        }
    }

    /**
     * Row for a pinned post. The adapter passes first and last so the extra top and bottom spacing
     * appears only at the ends of the list.
     */
    public static class PostTopHolder extends RecyclerView.ViewHolder {
        public Space topPadding;
        public Space bottomPadding;
        public TextView contentText;

        public PostTopHolder(@NonNull View itemView) {
            super(itemView);

            contentText = itemView.findViewById(R.id.tvContent);
            topPadding = itemView.findViewById(R.id.vTopPadding);
            bottomPadding = itemView.findViewById(R.id.vBottomPadding);
        }

        /**
         * last is judged against the adapter's totalCount, which the owner sets through
         * setTotalCount.
         */
        public void bind(final HomeItemBean bean, boolean first, boolean last) {
            topPadding.setVisibility(first ? View.VISIBLE : View.GONE);
            bottomPadding.setVisibility(last ? View.VISIBLE : View.GONE);
            contentText.setText(bean.getContentSpan());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostDetailActivity.start(v.getContext(), bean);
                }
            });
        }
    }

    /**
     * Topic card showing title, text, two formatted counters and the first topic image, and
     * opening the topic on tap.
     */
    public static class SubjectHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView contentText;
        public TextView involvedCountText;
        public TextView viewCountText;
        public ImageView photo;

        public SubjectHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tvSubjectTitle);
            contentText = itemView.findViewById(R.id.tvSubjectContent);
            involvedCountText = itemView.findViewById(R.id.tvInvolvedCount);
            viewCountText = itemView.findViewById(R.id.tvViewCount);
            photo = itemView.findViewById(R.id.ivPhoto);
        }

        public void bind(final SubjectBean subject) {
            titleText.setText(subject.getPsName());
            contentText.setText(subject.getPsContent());
            // Each counter is inserted into a format string resource, so the wording comes from
            // resources.
            involvedCountText.setText(String.format(itemView.getContext().getString(R.string.subject_involved_count), subject.getJoinCount()));
            viewCountText.setText(String.format(itemView.getContext().getString(R.string.subject_view_count), subject.getReadCount()));

            // The photo is loaded only when the topic has at least one image.
            if (subject.getPsImage() != null && subject.getPsImage().size() > 0) {
                GlideUtils.loadImage(photo, LinkRouter.toImageUrl(subject.getPsImage().get(0).getImage()));
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SubjectActivity.start(v.getContext(), subject);
                }
            });
        }
    }

    /**
     * Header row with three fixed buttons: add, mine and recommended.
     */
    public static class LuckyHeaderHolder extends RecyclerView.ViewHolder {
        public LuckyHeaderHolder(@NonNull View itemView) {
            super(itemView);
            itemView.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddLuckyActivity.start(v.getContext());
                }
            });
            itemView.findViewById(R.id.tv_mine).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MineLuckyActivity.start(v.getContext());
                }
            });
            itemView.findViewById(R.id.tv_recommend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LuckRecommendListActivity.start(v.getContext());
                }
            });
        }
    }

    /**
     * Holds references to logo, name and info views. bind only installs a click listener on the
     * row.
     */
    public static class PkgHolder extends RecyclerView.ViewHolder {
        public ImageView logoImage;
        public TextView nameText;
        public TextView infoText;

        public PkgHolder(@NonNull View itemView) {
            super(itemView);
            logoImage = itemView.findViewById(R.id.ivPkgLogo);
            nameText = itemView.findViewById(R.id.tvPkgName);
            infoText = itemView.findViewById(R.id.tvPkgInfo);
        }

        public void bind(final HomeItemBean bean) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * Binds a server-sent ad (type 6) from the plan fields. A tap reports the click with the item
     * id and then opens the plan's H5 link.
     */
    public static class AdHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView nameText;
        public TextView contentText;
        public ImageView image;
        public TextView adDetailText;

        public AdHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.ivUserAvatar);
            nameText = itemView.findViewById(R.id.tvUserName);
            contentText = itemView.findViewById(R.id.tvContent);
            image = itemView.findViewById(R.id.ivImage);
            adDetailText = itemView.findViewById(R.id.tvAdDetail);
        }

        /**
         * Content text is hidden when empty so the row does not keep an empty gap.
         */
        public void bind(final HomeItemBean bean) {
            GlideUtils.loadUrlWithPlaceholder(avatar, LinkRouter.toImageUrl(bean.getPlanAuth()));
            nameText.setText(bean.getPlanNameShow());
            if (TextUtils.isEmpty(bean.getPlanContent())) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(bean.getPlanContent());
            }
            GlideUtils.loadImage(image, LinkRouter.toImageUrl(bean.getPlanImage()));

            adDetailText.setText(bean.getPlanExtra());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is reported before the page opens, so it is reported even if the
                    // page fails to load.
                    AppRepository.INSTANCE.adReportClick(bean.getId());
                    AdWebActivity.start(v.getContext(), bean.getPlanH5());
                }
            });
        }
    }

    /**
     * Shared base for SDK ad rows. It attaches either a NativeExpressADView or a rendered
     * TTNativeExpressAd view into one FrameLayout and reports dislikes through
     * OnAdDislikeListener.
     */
    public static class BaseAdHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView nameText;
        public FrameLayout adContainer;
        public View adView;

        public BaseAdHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.container);
            adView = itemView.findViewById(R.id.llAdView);
            avatar = itemView.findViewById(R.id.ivUserAvatar);
            nameText = itemView.findViewById(R.id.tvUserName);

            // The container starts hidden. Subclasses show it once an ad is present.
            adContainer.setVisibility(View.GONE);
        }

        public OnAdDislikeListener listener;

        public void setListener(OnAdDislikeListener listener) {
            this.listener = listener;
        }

        /**
         * For placeholders made by createAdItem, joinNum is a drawable id and content is the label
         * text.
         */
        public void bindUser(HomeItemBean bean) {
            GlideUtils.loadResourceWithPlaceholder(avatar, bean.getJoinNum());
            nameText.setText(bean.getContent());
        }

        /**
         * Does nothing when neither ad field is set. A NativeExpressADView is checked first, but
         * the adapter's bind methods clear the other field, so at most one is set.
         */
        public void bindAd(final HomeItemBean item) {
            if (item.getNativeAD() != null) {
                itemView.setVisibility(View.VISIBLE);
                NativeExpressADView nativeExpressADView = item.getNativeAD();

                // Rebinding the same row with the same ad view returns early, which avoids a
                // remove-and-render cycle on each notifyItemChanged.
                if (adContainer.getChildCount() > 0 && adContainer.getChildAt(0) == nativeExpressADView) {
                    return;
                }

                if (adContainer.getChildCount() > 0) {
                    adContainer.removeAllViews();
                }

                // An Android View can have only one parent, so an ad view still in a recycled
                // container elsewhere must be detached before it is added here.
                if (nativeExpressADView.getParent() != null) {
                    ((ViewGroup) nativeExpressADView.getParent()).removeView(nativeExpressADView);
                }

                adContainer.addView(nativeExpressADView);
                nativeExpressADView.render();
            } else if (item.getTtNativeExpressAd() != null) {
                // The TTNativeExpressAd view arrives asynchronously in onRenderSuccess. Until then
                // the container keeps whatever it held.
                itemView.setVisibility(View.VISIBLE);
                final TTNativeExpressAd nativeAd = item.getTtNativeExpressAd();
                // The listener is installed before render() so the render result is not missed.
                nativeAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {

                    }

                    @Override
                    public void onAdShow(View view, int i) {

                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The same single-parent and same-view checks as for the other network
                        // apply to the rendered view.
                        if (view == null) {
                            return;
                        }

                        if (adContainer.getChildCount() > 0 && adContainer.getChildAt(0) == view) {
                            return;
                        }

                        if (adContainer.getChildCount() > 0) {
                            adContainer.removeAllViews();
                        }

                        if (view.getParent() != null) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }

                        adContainer.addView(view);
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {

                    }
                });
                // Rendering is requested on each bind, and the listener above decides whether the
                // result replaces the container content.
                nativeAd.render();
                // The dislike dialog is tied to the main activity instance, not to this row's
                // context.
                nativeAd.setDislikeCallback(MainActivity.getInstance(), new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int i, String s) {
                        if (listener != null) {
                            listener.onDislike(item);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onRefuse() {

                    }

                });
            }
        }

        /**
         * Called with the bound item when the user picks a dislike reason. The adapter uses it to
         * drop the row.
         */
        public interface OnAdDislikeListener {
            void onDislike(HomeItemBean item);
        }
    }

    /**
     * Type-8 row. The whole row stays hidden until an ad is attached to its placeholder, so a
     * failed ad request leaves no visible gap.
     */
    public static class NativeAdHolder extends BaseAdHolder {

        public NativeAdHolder(View itemView) {
            super(itemView);
        }

        /**
         * Both branches show the label, row and container before attaching. The order matters
         * because bindAd adds the view into the container shown here.
         */
        public void bindAd2(HomeItemBean bean) {
            if (bean.getTtNativeExpressAd() != null) {

                bindUser(bean);
                itemView.setVisibility(View.VISIBLE);
                adContainer.setVisibility(View.VISIBLE);
                bindAd(bean);
            } else if (bean.getNativeAD() != null) {

                bindUser(bean);
                itemView.setVisibility(View.VISIBLE);
                adContainer.setVisibility(View.VISIBLE);

                bindAd(bean);
            } else {
                // Without an ad, old views are cleared so a recycled row does not show an ad that
                // belongs to another item.
                if (adContainer.getChildCount() > 0) {
                    adContainer.removeAllViews();
                }

                adContainer.setVisibility(View.GONE);
                itemView.setVisibility(View.GONE);
            }
        }
    }

    public static class EmptyAdHolder extends BaseAdHolder {

        public EmptyAdHolder(View itemView) {
            super(itemView);
        }

        public void bindEmpty(HomeItemBean bean) {
            if (bean.getNativeAD() != null || bean.getTtNativeExpressAd() != null) {
            }
        }
    }

    /**
     * Multi-image post row: a three-column grid of up to nine thumbnails. The tapped image opens a
     * preview through the image listener, and other taps open the post.
     */
    public static class ImageGridHolder extends PostViewHolder {

        public RecyclerView imageList;
        public GridLayoutManager gridManager;
        /**
         * Caches the preview source views keyed by preview index, ignoring empty placeholder
         * cells. bindImages clears it for each new post.
         */
        public SparseArray<ImageView> imageViews = new SparseArray<>();

        public List<ImageBean> imageBeans = new ArrayList<>();
        public ImageAdapter adapter;

        public ImageGridHolder(@NonNull View itemView) {
            super(itemView);
            imageList = itemView.findViewById(R.id.tvImageList);
            // Three columns match the 2×2 padding done in setImageLayout.
            gridManager = new GridLayoutManager(itemView.getContext(), 3);
            imageList.setLayoutManager(gridManager);
            imageList.addItemDecoration(new GridSpacingDecoration(3, itemView.getContext()));
            // The grid's size does not depend on its content, and it does not scroll on its own,
            // so drags go to the outer feed.
            imageList.setHasFixedSize(true);
            imageList.setNestedScrollingEnabled(false);
            adapter = new ImageAdapter();
            imageList.setAdapter(adapter);
        }

        private static void openPreview(ImageGridHolder instance, int pos) {
            instance.showPreview(pos);
        }

        /**
         * Maps a tapped grid cell to its preview index and builds the views and beans for the
         * preview from the cells currently laid out, then hands them to the listener with the
         * start index. It does nothing without a listener.
         */
        private void showPreview(int pos) {
            if (imageListener == null) {
                return;
            }
            List<PostImageBean> images = adapter.getImages2();

            // a 2x2 grid has an empty placeholder at index 2, so later positions shift by one
            if (images.size() == 6 && pos > 2 && TextUtils.isEmpty(images.get(2).getImage())) {
                pos = pos - 1;
            }

            // The cache is rebuilt whenever its size differs from the image list, including when
            // placeholders make the counts differ.
            if (imageViews.size() != images.size() || imageBeans.size() != images.size()) {
                imageViews.clear();
                imageBeans.clear();

                // Placeholder cells are skipped. Cells that are not laid out (findViewByPosition
                // is null) are left out of both lists.
                for (int i = 0; i < images.size(); i++) {
                    PostImageBean imageBean = images.get(i);
                    if (TextUtils.isEmpty(imageBean.getImage())) {
                        continue;
                    }

                    View view = gridManager.findViewByPosition(i);
                    if (view != null) {
                        ImageView imageView = view.findViewById(R.id.ivPhoto);

                        // Same shift as for the tapped position, so view keys line up with preview
                        // order. For example, grid index 4 (image d) is stored under key 3.
                        int index = i;
                        if (images.size() == 6 && index > 2 && TextUtils.isEmpty(images.get(2).getImage())) {
                            index = i - 1;
                        }
                        imageViews.put(index, imageView);

                        ImageBean bean = new ImageBean();
                        bean.setThumb(LinkRouter.toImageUrl(imageBean.getThumb()));
                        bean.setImageUri(LinkRouter.toImageUrl(imageBean.getImage()));
                        imageBeans.add(bean);
                    }
                }
            }
            imageListener.onImagesBound(pos, imageViews, imageBeans);
        }

        public void bindImages(List<PostImageBean> images) {
            // Clears the preview cache so a recycled holder does not reuse another post's views.
            imageViews.clear();
            imageBeans.clear();
            adapter.setImages(images);
            // Taps on the grid's empty area open the post.
            imageList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPostDetail();
                }
            });
        }

        public class ImageItemHolder extends RecyclerView.ViewHolder {
            public ImageView photo;
            public ImageView typeIcon;

            public ImageItemHolder(@NonNull View itemView) {
                super(itemView);
                photo = itemView.findViewById(R.id.ivPhoto);
                typeIcon = itemView.findViewById(R.id.ivType);
            }
        }

        /**
         * Shows at most nine cells and treats beans with an empty image as invisible spacer cells.
         */
        public class ImageAdapter extends RecyclerView.Adapter<ImageItemHolder> {
            public List<PostImageBean> images = new ArrayList<>();

            public List<PostImageBean> getImages2() {
                return images;
            }

            /**
             * Images past the ninth are not shown.
             */
            @Override
            public int getItemCount() {
                if (images.size() <= 9) {
                    return images.size();
                }
                return 9;
            }

            @NonNull
            @Override
            public ImageItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ImageItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_normal_image, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull final ImageItemHolder holder, final int position) {
                // Spacer cells use INVISIBLE rather than GONE so they still take a grid cell and
                // keep the 2×2 shape.
                if (TextUtils.isEmpty(images.get(position).getImage())) {
                    holder.photo.setVisibility(View.INVISIBLE);
                    holder.typeIcon.setVisibility(View.GONE);
                    // Clears any pending or shown load on the recycled cell so it does not appear
                    // under a spacer.
                    GlideRequestManager.with(holder.photo.getContext()).clear(holder.photo);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openPostDetail();
                        }
                    });
                } else {
                    holder.photo.setVisibility(View.VISIBLE);
                    holder.typeIcon.setVisibility(View.VISIBLE);
                    GlideUtils.loadRoundedUrl(holder.photo, LinkRouter.toImageUrl(images.get(position).getThumb()));
                    // Captures the bind position. Recycled cells get a new listener on each bind,
                    // so the position stays current.
                    holder.photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openPreview(ImageGridHolder.this, position);
                        }
                    });

                    // Type 2 shows the long-image badge and type 3 the GIF badge. Other types hide
                    // the badge.
                    switch (images.get(position).getType()) {
                        case 2:
                            holder.typeIcon.setImageResource(R.drawable.image_type_icon02);
                            break;
                        case 3:
                            holder.typeIcon.setImageResource(R.drawable.image_type_icon01);
                            break;
                        default:
                            holder.typeIcon.setImageDrawable(null);
                            holder.typeIcon.setVisibility(View.GONE);
                            break;
                    }
                }
            }

            /**
             * Copies the given list into the adapter's own list and redraws all cells.
             */
            public void setImages(List<PostImageBean> images) {
                this.images.clear();
                this.images.addAll(images);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Row for a post with zero or one image. It sizes the image with a ConstraintSet from
     * precomputed view sizes and opens a one-image preview on tap.
     */
    public static class SingleImageHolder extends PostViewHolder {

        public ImageView image;
        public ImageView typeIcon;

        public ConstraintLayout container;

        /**
         * Records whether the row loaded thumb2, so the preview shows thumb2 and offers the full
         * image as its share URL.
         */
        public boolean useThumb2 = false;


        /**
         * Cloned once from the inflated layout, so each applySize starts from the layout's own
         * constraints plus the new size.
         */
        public ConstraintSet constraintSet = new ConstraintSet();

        public SingleImageHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivImage);
            typeIcon = itemView.findViewById(R.id.ivType);
            container = itemView.findViewById(R.id.clContainer);
            constraintSet.clone(container);
        }

        private static void openPreview(SingleImageHolder instance, PostImageBean imageBean, ImageView imageView) {
            instance.showPreview(imageBean, imageView);
        }

        /**
         * Builds a single-entry preview starting at index 0 with the tapped view, its thumbnail
         * and the full image. With useThumb2 the preview shows thumb2 and the original goes into
         * the share URL.
         */
        private void showPreview(PostImageBean imageBean, ImageView imageView) {
            if (imageListener == null) {
                return;
            }
            SparseArray<ImageView> imageViews = new SparseArray<>();

            List<ImageBean> imageBeans = new ArrayList<>();

            imageViews.put(0, imageView);

            ImageBean bean = new ImageBean();
            if (useThumb2) {
                bean.setImageUri(LinkRouter.toImageUrl(imageBean.getThumb2()));
                bean.setShareUrl(LinkRouter.toImageUrl(imageBean.getImage()));
            } else {
                bean.setImageUri(LinkRouter.toImageUrl(imageBean.getImage()));
            }

            bean.setThumb(LinkRouter.toImageUrl(imageBean.getThumb()));

            imageBeans.add(bean);

            imageListener.onImagesBound(0, imageViews, imageBeans);
        }

        /**
         * Uses the viewWidth and viewHeight fitImageSize stored on the bean, truncated to whole
         * pixels.
         */
        public void applySize(PostImageBean imageBean) {
            constraintSet.constrainWidth(R.id.ivImage, (int) imageBean.getViewWidth());
            constraintSet.constrainHeight(R.id.ivImage, (int) imageBean.getViewHeight());
            constraintSet.applyTo(container);
        }

        /**
         * isLive is true only for the adapter's currentPosition. A GIF row then loads the full
         * animated image over its thumbnail, and other rows show static thumbnails.
         */
        public void bind(final HomeItemBean item, boolean isLive) {
            final List<PostImageBean> images = item.getImages();

            // With no images, the image area is hidden and its load and click are cleared, so
            // recycling leaves nothing stale.
            if (images == null || images.size() == 0) {
                container.setVisibility(View.GONE);
                image.setVisibility(View.GONE);
                typeIcon.setVisibility(View.GONE);
                typeIcon.setImageDrawable(null);
                GlideRequestManager.with(image.getContext()).clear(image);
                image.setOnClickListener(null);
            } else {
                applySize(images.get(0));
                useThumb2 = false;
                // A GIF loads its full image only while live. Non-GIF "works" rows load thumb2,
                // and the rest load thumb.
                if (isLive && images.get(0).getType() == 3) {
                     GlideUtils.loadRoundedThumbnail(image, LinkRouter.toImageUrl(images.get(0).getImage()), LinkRouter.toImageUrl(images.get(0).getThumb()));
                } else if (Constants.HOME_ITEM_TYPE.works.name().equals(item.getSnsType())
                        && images.get(0).getType() != 3) {
                    // Reset to false above on every bind, so the flag always reflects this bind's
                    // choice.
                    useThumb2 = true;
                    GlideUtils.loadRoundedUrl(image, LinkRouter.toImageUrl(images.get(0).getThumb2()));
                } else {
                    GlideUtils.loadRoundedUrl(image, LinkRouter.toImageUrl(images.get(0).getThumb()));
                }
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPreview(SingleImageHolder.this, images.get(0), (ImageView) v);
                    }
                });
                container.setVisibility(View.VISIBLE);
                image.setVisibility(View.VISIBLE);
                typeIcon.setVisibility(View.VISIBLE);

                // Same badge rule as the grid cells: 2 for long images, 3 for GIF, otherwise no
                // badge.
                switch (images.get(0).getType()) {
                    case 2:
                        typeIcon.setImageResource(R.drawable.image_type_icon02);
                        break;
                    case 3:
                        typeIcon.setImageResource(R.drawable.image_type_icon01);
                        break;
                    default:
                        typeIcon.setImageDrawable(null);
                        typeIcon.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    /**
     * Marks long and GIF images and picks the row layout from the image count. Zero or one image
     * gives type 1 (SingleImageHolder, with the single image sized to imageWidth), and more gives
     * type 2 (ImageGridHolder). A null image list is treated as empty.
     */
    public static void setImageLayout(HomeItemBean item) {
        List<PostImageBean> images = item.getImages();

        if (images == null) {
            images = new ArrayList<>();
        }
        for (PostImageBean bean : images) {
            if (isLongImage(bean)) {
                bean.setType(2);
            }
            if (isGif(bean)) {
                bean.setType(3);
            }
        }

        // Four images are padded to six to keep a 2×2 grid in three columns. Any other count is
        // laid out as is.
        if (images.size() == 0) {
            item.setLocalItemType(1);
        } else if (images.size() == 1) {
            item.setLocalItemType(1);
            fitImageSize(images.get(0), imageWidth);
        } else {
            if (images.size() == 4) {
                PostImageBean imgBean = new PostImageBean();
                PostImageBean imgBean2 = new PostImageBean();
                images.add(2, imgBean);
                images.add(5, imgBean2);
            }
            item.setLocalItemType(2);
        }
    }

    /**
     * Maximum single-image side in pixels, taken from the static imageWidth.
     */
    public static float getImageWidth() {
        return imageWidth;
    }

    /**
     * Fits the image inside a maxWidth square while keeping its aspect ratio. For example, with
     * maxWidth 652, 1200×800 gives 652×434.7 and 600×900 gives 434.7×652.
     */
    public static void fitImageSize(PostImageBean bean, float maxWidth) {
        final float w = bean.getW();
        final float h = bean.getH();
        // Unknown dimensions fall back to a maxWidth square.
        if (w == 0 || h == 0) {
            bean.setViewHeight(maxWidth);
            bean.setViewWidth(maxWidth);
            return;
        }
        float ratio = w / h;
        // Landscape and square images fill the width. Portrait images fill the height and narrow
        // the width.
        if (ratio >= 1) {
            // w >= h
            bean.setViewWidth(maxWidth);
            float viewHeight = maxWidth / ratio;
            bean.setViewHeight(viewHeight);
        } else {
            bean.setViewHeight(maxWidth);
            float viewWidth = maxWidth * ratio;
            bean.setViewWidth(viewWidth);
        }
    }

    /**
     * Matches ".gif" anywhere in the image string, case-sensitive. An empty or null image is never
     * a GIF.
     */
    public static boolean isGif(PostImageBean imageBean) {
        if (!TextUtils.isEmpty(imageBean.getImage())) {
            return imageBean.getImage().contains(".gif");
        }
        return false;
    }

    /**
     * Single list of feed rows. Each row's localItemType selects its holder, and currentPosition
     * marks the one GIF row allowed to animate.
     */
    public static class HomeAdapter extends RecyclerView.Adapter {
        public List<HomeItemBean> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Rebinds only the old and new positions, and only when they hold a single-GIF row, so
         * just those rows switch between animated and static.
         */
        public void setCurrentPosition(int pos) {
            if (pos == currentPosition) {
                return;
            }

            int last = currentPosition;

            currentPosition = pos;

            // The old position can be past the end after removals, which makes isGifAt throw.
            // updateCurrentPosition catches it.
            if (isGifAt(last)) {
                notifyItemChanged(last);
            }

            if (isGifAt(pos)) {
                notifyItemChanged(pos);
            }
        }

        /**
         * True only for rows with exactly one image whose type is 3.
         */
        public boolean isGifAt(int pos) {
            return items.get(pos).getImages() != null && items.get(pos).getImages().size() == 1
                    && items.get(pos).getImages().get(0).getType() == 3;
        }

        /**
         * The view type is the stored localItemType. onCreateViewHolder sends any value it does
         * not list to SingleImageHolder.
         */
        @Override
        public int getItemViewType(int position) {
            return items.get(position).getLocalItemType();
        }

        /**
         * Null is ignored. Only the appended range is announced, so existing rows keep their
         * state.
         */
        public void appendItems(List<HomeItemBean> newItems) {
            if (newItems != null) {
                int start = items.size();
                items.addAll(newItems);
                notifyItemRangeInserted(start, newItems.size());
            }
        }

        /**
         * Finds the row by equals, so an equal copy of the item also matches.
         */
        public void removeItem(HomeItemBean homeItemBean) {
            final int i = items.indexOf(homeItemBean);
            if (i >= 0) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }

        /**
         * Redraws all rows, since everything below the new top row shifts.
         */
        public void insertTop(PostDetailBean detailBean) {
            items.add(0, detailBean);
            notifyDataSetChanged();
        }

        /**
         * Drops up to two leading rows with topicId -1 before adding the new rows at the top.
         */
        public void prependItems(List<HomeItemBean> newItems) {
            if (items.size() > 0 && items.get(0).getTopicId() == -1) {
                items.remove(0);
            }

            if (items.size() > 0 && items.get(0).getTopicId() == -1) {
                items.remove(0);
            }

            items.addAll(0, newItems);
            notifyDataSetChanged();
        }

        /**
         * Null input leaves the list empty.
         */
        public void replaceItems(List<HomeItemBean> newItems) {
            items.clear();
            if (newItems != null) {
                items.addAll(newItems);
            }
            notifyDataSetChanged();
        }

        /**
         * Starts at 0, so the first row counts as live until the list first comes to rest.
         */
        public int currentPosition = 0;

        /**
         * With rows present, items is inserted right after the first recommendBeans.size() rows.
         * Otherwise both lists are added in order.
         */
        public void mergeItems(List<HomeItemBean> recommendBeans, List<HomeItemBean> items) {
            if (this.items.size() > 0) {
                this.items.addAll(recommendBeans.size(), items);
            } else {
                this.items.addAll(recommendBeans);
                this.items.addAll(items);
            }

            notifyDataSetChanged();
        }

        /**
         * Does not notify the RecyclerView, so a notify call must follow before the next layout.
         */
        public void clearItems() {
            items.clear();
        }

        public ImageWatchCallback callback;

        public void setCallback(ImageWatchCallback callback) {
            this.callback = callback;
        }

        /**
         * Dispatches on the holder class. Image holders get login-dependent follow display, their
         * data and the preview callback. SingleImageHolder is told whether it is the live row.
         */
        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            final HomeItemBean item = items.get(position);
            // Checks run in this order. NativeAdHolder is tested before EmptyAdHolder, and both
            // extend BaseAdHolder.
            if (holder instanceof ImageGridHolder) {
                ((ImageGridHolder) holder).setShowFollow(loggedIn);
                ((ImageGridHolder) holder).bindItem(item);
                ((ImageGridHolder) holder).bindImages(item.getImages());
                ((ImageGridHolder) holder).setImageListener(callback);
            } else if (holder instanceof SingleImageHolder) {
                ((SingleImageHolder) holder).setShowFollow(loggedIn);
                ((SingleImageHolder) holder).bind(item, position == currentPosition);
                ((SingleImageHolder) holder).bindItem(item);
                ((SingleImageHolder) holder).setImageListener(callback);
            } else if (holder instanceof RecommendUsersHolder) {
                ((RecommendUsersHolder) holder).setUsers(item.getUserList());
            } else if (holder instanceof PkgHolder) {
                ((PkgHolder) holder).bind(item);
            } else if (holder instanceof AdHolder) {
                ((AdHolder) holder).bind(item);
            } else if (holder instanceof NativeAdHolder) {
                ((NativeAdHolder) holder).bindAd2(item);
                ((NativeAdHolder) holder).setListener(new BaseAdHolder.OnAdDislikeListener() {
                    // The parameter shadows the bound item, but both hold the same bean passed
                    // from bindAd.
                    @Override
                    public void onDislike(HomeItemBean item) {

                        // Ad references are dropped before removal so the bean no longer points at
                        // the ad views.
                        item.setTtNativeExpressAd(null);
                        item.setNativeAD(null);
                        removeItem(item);
                    }
                });
            } else if (holder instanceof EmptyAdHolder) {
                ((EmptyAdHolder) holder).bindEmpty(item);
            } else if (holder instanceof RecommendCardViewHolder) {
                ((RecommendCardViewHolder) holder).bindCard(item);
            } else if (holder instanceof TopListViewHolder) {
                ((TopListViewHolder) holder).bindTops(item);
            } else if (holder instanceof PostTopHolder) {
                ((PostTopHolder) holder).bind(item, position == 0, position == totalCount - 1);
            } else if (holder instanceof LuckyViewHolder) {
                ((LuckyViewHolder) holder).bindLucky(item);
            } else if (holder instanceof PostSmallViewHolder) {
                ((PostSmallViewHolder) holder).setShowFollow(loggedIn);
                ((PostSmallViewHolder) holder).bindPost(item);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Types 8 and 9 use the same layout but bind differently. Types 513–517 share the
            // compact post layout.
            switch (viewType) {
                case 2:
                    return new ImageGridHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_normal, parent, false));
                case 3:
                    return new PkgHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_pkg, parent, false));
                case 4:
                    return new RecommendUsersHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_recommend_user, parent, false));
                case 5:
                    return new NeedLoginHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_need_login, parent, false));
                case 6:
                    return new AdHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_ad, parent, false));
                case 8:
                    return new NativeAdHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_ad_view_tx, parent, false));
                case 9:
                    return new EmptyAdHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_ad_view_tx, parent, false));
                case 17:
                    return new TopListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_top, parent, false));
                case 18:
                    return new RecommendCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_recommend, parent, false));
                case 19:
                    return new PkgViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_share_pkg, parent, false));
                case 20:
                    return new VoteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_vote, parent, false));
                case 257:
                    return new LuckyHeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_lucky_header, parent, false));
                case 258:
                    return new LuckyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_lucky, parent, false));
                case 259:
                    return new PostTopHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_top, parent, false));
                case 513:
                case 514:
                case 515:
                case 516:
                case 517:
                    return new PostSmallViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_post_small, parent, false));
                // Types 1, 21 and any other unlisted value land here.
                default:
                    return new SingleImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_single_or_no, parent, false));
            }
        }

        /**
         * Passed to image and compact post holders on each bind. Changing it affects rows bound
         * afterwards.
         */
        public boolean loggedIn = false;

        public void setLoggedIn(boolean loggedIn) {
            this.loggedIn = loggedIn;
        }

        /**
         * Used only to decide which PostTopHolder is the last row.
         */
        public int totalCount = 0;

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        /**
         * Assigns the i-th ad to the i-th stored position. It stops when ads run out and skips
         * positions past the end. For example, positions [2,6,14] with two ads fill rows 2 and 6,
         * and row 14 stays hidden.
         */
        public synchronized void bindNativeExpressAds(List<NativeExpressADView> nativeExpressADViewList, List<Integer> insertIndexList) {

            int sum = insertIndexList.size();
            for (int i = 0; i < sum; i++) {
                if (i >= nativeExpressADViewList.size()) {
                    return;
                }
                int index = insertIndexList.get(i);

                // Positions can be stale after a refresh or removal, so out-of-range ones are
                // skipped.
                if (index >= items.size()) {
                    continue;
                }
                HomeItemBean bean = items.get(index);

                // Only rows that are still type 8 take the ad. Clearing the other network's field
                // keeps a single ad per row.
                if (bean.getLocalItemType() == 8) {
                    bean.setNativeAD(nativeExpressADViewList.get(i));
                    bean.setTtNativeExpressAd(null);
                    notifyItemChanged(index);
                }
            }
        }

        /**
         * Same assignment as bindNativeExpressAds, for TTNativeExpressAd results.
         */
        public synchronized void bindTouTiaoAds(List<TTNativeExpressAd> list, List<Integer> insertIndexList) {
            int sum = insertIndexList.size();
            for (int i = 0; i < sum; i++) {
                if (i >= list.size()) {
                    return;
                }
                int index = insertIndexList.get(i);

                if (index >= items.size()) {
                    continue;
                }
                HomeItemBean bean = items.get(index);

                if (bean.getLocalItemType() == 8) {
                    bean.setTtNativeExpressAd(list.get(i));
                    bean.setNativeAD(null);
                    notifyItemChanged(index);
                }
            }
        }

        /**
         * Removes the first row whose ad view equals the closed one.
         */
        public void removeAd(NativeExpressADView nativeExpressADView) {
            if (nativeExpressADView == null) {
                return;
            }
            int sum = items.size();
            // Stops at the first match, so shifted indices after removal are never read.
            for (int i = 0; i < sum; i++) {
                if (items.get(i).getNativeAD() != null && nativeExpressADView.equals(items.get(i).getNativeAD())) {
                    items.remove(i);
                    notifyItemRemoved(i);
                    break;
                }
            }
        }

        /**
         * Puts a type-8 bean at index 2 if there are at least three rows, or a type-9 bean at
         * index 7 if there are at least eight. Other types, or lists that are too short, are
         * ignored.
         */
        public synchronized void insertAd(HomeItemBean bean) {
            if (items == null) {
                return;
            }
            if (8 == bean.getLocalItemType()) {
                if (items.size() >= 3) {
                    items.add(2, bean);
                    notifyItemInserted(2);
                }
            } else if (9 == bean.getLocalItemType()) {

                if (items.size() >= 8) {
                    items.add(7, bean);
                    notifyItemInserted(7);
                }
            }
        }

        /**
         * Copies the praise and comment counts from bean onto the matching row found by equals,
         * then rebinds only that row.
         */
        public void updateItem(HomeItemBean bean) {
            final int i = items.indexOf(bean);
            if (i >= 0) {
                HomeItemBean item = items.get(i);
                item.setPraiseCount(bean.getPraiseCount());
                item.setIsPraise(bean.getIsPraise());
                item.setCommentCount(bean.getCommentCount());
                notifyItemChanged(i);
            }
        }
    }
}
