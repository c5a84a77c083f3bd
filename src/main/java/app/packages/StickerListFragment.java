/*
 * Shows a paged four-column grid of hot sticker packages under a header that holds a search entry,
 * a new-packages grid, a collections grid and one ad slot, with a loading footer at the end.
 * resetAndLoad runs on the lazy load and on pull-to-refresh: it cancels any pending request,
 * returns to page 1, fetches hot packages and starts an ad load picked by the plan's rule.
 * onHotPackagesLoaded replaces the data on page 1 and appends on later pages, while load-more
 * fetches the next page only while hasMore is true. Each ad SDK falls back once to the other, and
 * any ad it returns goes to StickerAdapter.setAd, which shows it in the header's container.
 */
package app.packages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdSdkHelper;
import app.glide.ext.GlideUtils;
import app.loadmore.LoadingViewHolder;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.ui.base.BaseFragment;
import app.util.AdConfig;
import app.util.LayoutUtils;
import app.util.LinkRouter;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.android.ui.search.SearchAllActivity;
import cn.ixtatia.hx.android.ui.source.StickerCollectionListActivity;
import cn.ixtatia.hx.android.ui.source.StickerPkgDetailActivity;
import cn.ixtatia.hx.android.ui.source.StickerSubjectActivity;
import cn.ixtatia.hx.android.ui.widget.loding.LoadMoreRecycleView;
import cn.ixtatia.hx.android.ui.widget.ptr.HxPtrFrameLayout;
import cn.ixtatia.hx.data.bean.AdConfigBean;
import cn.ixtatia.hx.data.bean.PackageBean;
import cn.ixtatia.hx.data.bean.StickerCollectionBean;
import cn.ixtatia.hx.data.bean.StickerHotPkgBean;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.source.ElePackageRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ScreenUtils;

public class StickerListFragment extends BaseFragment {

    private HxPtrFrameLayout refreshLayout;
    private LoadMoreRecycleView packageList;

    private StickerAdapter adapter;

    private TTAdNative adNative;
    /**
     * Plan read from preferences in initViews; while it is null, no ad is requested.
     */
    AdConfigBean.AdPlanBean adPlan = null;
    /**
     * Kept so a reset or onDestroy can cancel the in-flight page request before a stale result
     * reaches the adapter.
     */
    private Disposable pendingRequest = null;
    /**
     * Next page to request, starting at 1 and advanced only after a successful load, so a failed
     * page is requested again on the next load-more.
     */
    private int page = 1;
    /**
     * Gates load-more and is passed to the footer when it binds.
     */
    private boolean hasMore = true;
    /**
     * Stays true while a page request is in flight, so overlapping load-more calls are dropped.
     */
    private boolean loading = false;
    // 3：尚未加载，1：腾讯广告，2：头条广告
    private int adType = 3;

    public static StickerListFragment newInstance() {
        return new StickerListFragment();
    }

    /**
     * 根据投放规则选择加载的广告平台
     */
    private void loadAdByRule() {
        // Rule 5 and a missing plan both mean no ad for this load.
        if (adPlan == null || adPlan.getRule() == 5) {
            return;
        }
        // Rule 1 uses only the Toutiao SDK and rule 2 only the Tencent one. Rule 3 starts with
        // Toutiao and afterwards falls through into rule 6's alternation.
        switch (adPlan.getRule()) {
            case 1:
                loadToutiaoAd(false);
                break;
            case 2:
                loadTencentAd(false);
                break;
            case 3:
                if (adType == 3) {
                    loadToutiaoAd(false);
                    return;
                }
                // 否则按规则 6 轮换
            case 6:
                // adType holds the SDK tried last, including a fallback, because each load method
                // sets it on entry. Example for rule 6: the first load tries Tencent (adType 1);
                // if Tencent has no ad, the fallback sets adType 2, so the next refresh tries
                // Tencent again.
                if (adType == 3) {
                    loadTencentAd(false);
                } else if (adType == 1) {
                    loadToutiaoAd(false);
                } else {
                    loadTencentAd(false);
                }
                break;
            default:
                break;
        }
    }

    private void loadHotPackages() {
        // A load-more fired while a page is in flight is ignored rather than queued.
        if (loading) {
            return;
        }
        loading = true;
        pendingRequest = ElePackageRepository.INSTANCE.getHotPackage(page)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<StickerHotPkgBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<StickerHotPkgBean> tBaseResponse) {
                        // Once the fragment is detached, only the loading flag is cleared and the
                        // views are left alone.
                        if (!isDetached()) {
                            onHotPackagesLoaded(tBaseResponse.getData());
                        } else {
                            loading = false;
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        finishLoading();
                    }
                });
    }

    /**
     * Runs after a failed page load. A failure on page 1 sets hasMore false, which stops
     * load-more. A failure on a later page keeps hasMore true, so scrolling again retries that
     * same page.
     */
    private void finishLoading() {
        stopRefresh();
        loading = false;
        if (page == 1) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    /**
     * fromToutiao marks a fallback attempt, so a failure here does not bounce back to Toutiao.
     * Each load therefore tries at most two requests.
     */
    private void loadTencentAd(boolean fromToutiao) {
        adType = 1;
        // Full width with automatic height.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        final NativeExpressAD nativeExpressAD =
                new NativeExpressAD(getContext(), adSize, adPlan.getTencentAd(), new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onNoAD(AdError adError) {
                        if (!fromToutiao) {
                            loadToutiaoAdFor(StickerListFragment.this, true);
                        }
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        // Only the first view is used, and an empty or null list is treated like
                        // no ad.
                        if (list != null && !list.isEmpty()) {
                            // Passing null for Toutiao makes setAd destroy any Toutiao ad still
                            // held.
                            getAdapter(StickerListFragment.this).setAd(list.get(0), null);
                        } else {
                            if (!fromToutiao) {
                                loadToutiaoAdFor(StickerListFragment.this, true);
                            }
                        }
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {
                        //在关闭时不清除view
                        if (getAdapter(StickerListFragment.this) != null) {
                            // Only hides the container; the ad object stays held until the next
                            // setAd replaces it.
                            getAdapter(StickerListFragment.this).clearAd();
                        }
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
        nativeExpressAD.setVideoOption(AdConfig.createVideoOption());
        // Requests a single ad.
        nativeExpressAD.loadAD(1);
    }

    @Override
    public void onLazyLoad() {
        // The first data and ad load happens here rather than in initViews.
        resetAndLoad();
    }

    private void onHotPackagesLoaded(StickerHotPkgBean bean) {
        stopRefresh();
        loading = false;
        // On page 1 the header lists are set before setPackages, because only setPackages
        // notifies, and that notify rebinds the header with the new lists.
        if (page == 1) {
            adapter.setNewPackages(bean.getNewList());
            adapter.setPackages(bean.getHot());
            adapter.setCollections(bean.getCollection());
        } else {
            adapter.appendPackages(bean.getHot());
        }
        page++;
        // A page of 20 or more hot items counts as full, so more may follow. Example: 20 items
        // sets hasMore true and the next load asks for page 2; 13 items or a null list ends
        // paging.
        if (bean.getHot() != null && bean.getHot().size() >= 20) {
            hasMore = true;
        } else {
            hasMore = false;
        }
    }

    /**
     * Mirrors loadTencentAd: it sets adType to 2, and fromTencent stops a second fallback.
     */
    private void loadToutiaoAd(boolean fromTencent) {
        adType = 2;
        // The express width is the screen width in dp minus 20, matching the 10 dp padding on each
        // side of the list. Height is given as 0, and one ad is requested.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adPlan.getToutiaoAd())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setExpressViewAcceptedSize(SizeUtils.px2dp(ScreenUtils.getScreenWidth()) - 20, 0)
                .setAdCount(1)
                .build();
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                // Error or empty result falls back to Tencent only when this call was not itself a
                // fallback.
                if (!fromTencent) {
                    loadTencentAdFor(StickerListFragment.this, true);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list != null && !list.isEmpty()) {
                    // Passing null for Tencent makes setAd destroy any Tencent view still held.
                    getAdapter(StickerListFragment.this).setAd(null, list.get(0));
                } else {
                    if (!fromTencent) {
                        loadTencentAdFor(StickerListFragment.this, true);
                    }
                }
            }
        });
    }

    void resetAndLoad() {
        // Disposing and clearing loading first is needed, or the guard in loadHotPackages would
        // drop this page-1 request while an older one is in flight. hasMore is left as is until
        // the new result sets it.
        if (pendingRequest != null) {
            pendingRequest.dispose();
        }
        loading = false;
        page = 1;
        loadHotPackages();
        loadAdByRule();
    }

    @Override
    public void initViews() {
        // The plan and ad client are set up here, so both must exist before onLazyLoad triggers
        // resetAndLoad.
        adPlan = PreferenceRepository.INSTANCE.getPublishPlan();
        adNative = AdSdkHelper.getAdManager().createAdNative(GlobalApplication.getInstance());
        refreshLayout = rootView.findViewById(R.id.ptrView);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh(StickerListFragment.this);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return LayoutUtils.isScrolledToTop(getPackageList(StickerListFragment.this));
            }
        });
        // Horizontal drags, such as swipes in the hosting pager, do not start a pull.
        refreshLayout.disableWhenHorizontalMove(true);

        packageList = rootView.findViewById(R.id.rvPkgList);
        packageList.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Only requests when hasMore is true; loadHotPackages also drops the call while a
                // page is loading.
                if (isHasMore(StickerListFragment.this)) {
                    loadHotPackages(StickerListFragment.this);
                }
            }
        });
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Negative view types (header -1, footer -2) span all 4 columns, and each package
                // takes one cell.
                if (getAdapter(StickerListFragment.this).getItemViewType(position) < 0) {
                    return 4;
                }
                return 1;
            }
        });
        packageList.setLayoutManager(manager);
        // With a header, so position 0 is the header and the last position is the loading footer.
        adapter = new StickerAdapter(true);
        packageList.setAdapter(adapter);
        int padding = SizeUtils.dp2px(10);
        packageList.setPadding(padding, 0, padding, 0);
    }

    public void stopRefresh() {
        // Only completes an active pull, so page loads started by load-more leave the indicator
        // untouched.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sticker_list;
    }

    @Override
    public void onResumeAgain() {

    }

    @Override
    public void onDestroy() {
        // Cancels the pending page request so its callback cannot run after the fragment is
        // destroyed.
        if (pendingRequest != null) {
            pendingRequest.dispose();
        }
        super.onDestroy();
    }

    /**
     * Used in two modes. With a header (main list), position 0 is the header, positions 1 to n are
     * hot packages and n+1 is the footer. Without a header (the nested new-packages grid), it is a
     * plain package list. It also holds at most one ad view per SDK for the header's slot.
     */
    private class StickerAdapter extends RecyclerView.Adapter {

        private List<PackageBean> newPackages = new ArrayList<>();
        private List<StickerCollectionBean> collections = new ArrayList<>();
        private List<PackageBean> packages = new ArrayList<>();

        private boolean withHeader = false;

        /**
         * Taken from the header holder each time it binds; while it is null, renderAd does
         * nothing.
         */
        private FrameLayout adContainer;
        private NativeExpressADView tencentAdView;
        private TTNativeExpressAd toutiaoAd;

        StickerAdapter(boolean withHeader) {
            this.withHeader = withHeader;
        }

        /**
         * Does not notify; the caller's following setPackages call triggers the rebind that shows
         * it.
         */
        void setNewPackages(List<PackageBean> packages) {
            newPackages.clear();
            if (packages != null) {
                newPackages.addAll(packages);
            }
        }

        /**
         * Like setNewPackages, fills the list without notifying.
         */
        void setCollections(List<StickerCollectionBean> packages) {
            collections.clear();
            if (packages != null) {
                collections.addAll(packages);
            }
        }

        /**
         * Clears and notifies even when the new list is null, leaving an empty list;
         * appendPackages notifies again for a non-null list.
         */
        void setPackages(List<PackageBean> packages) {
            this.packages.clear();
            notifyDataSetChanged();
            appendPackages(packages);
        }

        void appendPackages(List<PackageBean> packages) {
            // A null page is ignored and leaves the list unchanged.
            if (packages != null) {
                this.packages.addAll(packages);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            // Header and footer add two rows. Example: 20 packages give 22 items, and an empty
            // list with a header still gives 2.
            return withHeader ? packages.size() + 2 : packages.size();
        }

        /**
         * Example with 20 packages and a header: position 0 is -1, position 21 is -2, and
         * positions 1 to 20 are 0.
         */
        @Override
        public int getItemViewType(int position) {
            if (withHeader) {
                if (position == 0) {
                    return -1;
                } else if (position == packages.size() + 1) {
                    return -2;
                }
            }
            return 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == -1) {
                return new HeaderViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_pkg_search, parent, false));
            } else if (viewType == -2) {
                return new LoadingViewHolder(parent);
            } else {
                return new PackageViewHolder(LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.item_sticker_pkg_new, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The header shifts package indexes by one, so position 1 binds packages[0].
            if (holder instanceof PackageViewHolder) {
                ((PackageViewHolder) holder).bind(packages.get(withHeader ? position - 1 : position));
            } else if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                headerHolder.bind(newPackages, collections);
                // Re-captured on every header bind, so later ads go into the header view currently
                // attached.
                adContainer = headerHolder.adContainer;
            } else if (holder instanceof LoadingViewHolder) {
                ((LoadingViewHolder) holder).bindFooter(true, isHasMore(StickerListFragment.this));
            }
        }

        /**
         * Hides the container without destroying the held ads.
         */
        private void clearAd() {
            hideAdContainer();
        }

        /**
         * Any held ad that differs from the new one is destroyed. A null argument releases that
         * SDK's slot. Example: a Toutiao ad arriving while a Tencent view is held passes null for
         * Tencent, so the old Tencent view is destroyed.
         */
        void setAd(NativeExpressADView tencentAd, TTNativeExpressAd toutiaoAd) {
            if (tencentAdView != null && tencentAdView != tencentAd) {
                tencentAdView.destroy();
            }
            if (this.toutiaoAd != null && this.toutiaoAd != toutiaoAd) {
                this.toutiaoAd.destroy();
            }
            tencentAdView = tencentAd;
            this.toutiaoAd = toutiaoAd;
            renderAd(tencentAd, toutiaoAd);
        }

        private void renderAd(NativeExpressADView tencentAd, TTNativeExpressAd toutiaoAd) {
            // An ad set before the header binds is kept in the fields but not shown here.
            if (adContainer == null) {
                return;
            }
            if (tencentAd != null) {
                //添加广告
                adContainer.setVisibility(View.VISIBLE);
                // If the same view is already shown, it is not re-added or rendered again.
                if (adContainer.getChildCount() > 0 && adContainer.getChildAt(0) == tencentAd) {
                    return;
                }
                if (adContainer.getChildCount() > 0) {
                    adContainer.removeAllViews();
                }
                // A view can have only one parent, so it is detached from any old container before
                // addView.
                if (tencentAd.getParent() != null) {
                    ((ViewGroup) tencentAd.getParent()).removeView(tencentAd);
                }
                adContainer.addView(tencentAd);
                tencentAd.render();
            } else if (toutiaoAd != null) {
                //添加广告
                toutiaoAd.render();
                // Unlike the Tencent branch, render runs before the same-view check, so a repeat
                // call renders again.
                adContainer.setVisibility(View.VISIBLE);
                View adView = toutiaoAd.getExpressAdView();
                if (adContainer.getChildCount() > 0 && adContainer.getChildAt(0) == adView) {
                    return;
                }
                if (adContainer.getChildCount() > 0) {
                    adContainer.removeAllViews();
                }
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adContainer.addView(adView);
                // Picking any dislike option hides the container.
                toutiaoAd.setDislikeCallback(getActivity(), new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int i, String s) {
                        clearAd();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onRefuse() {

                    }
                });
            } else {
                // Both ads null hides the slot.
                hideAdContainer();
            }
        }

        private void hideAdContainer() {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike StickerAdapter's setCollections, setCollections here notifies on every call.
     */
    public static class CollectionAdapter extends RecyclerView.Adapter {

        private List<StickerCollectionBean> collections = new ArrayList<>();

        void setCollections(List<StickerCollectionBean> packages) {
            collections.clear();
            if (packages != null) {
                collections.addAll(packages);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return collections.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CollectionViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_collection, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CollectionViewHolder) {
                ((CollectionViewHolder) holder).bind(collections.get(position));
            }
        }
    }

    public static class CollectionViewHolder extends RecyclerView.ViewHolder {

        ImageView logo;
        TextView nameText;
        public Space topSpace;

        public CollectionViewHolder(@NonNull View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.ivCollectionLogo);
            nameText = itemView.findViewById(R.id.tvCollectionName);
            topSpace = itemView.findViewById(R.id.vTop);
        }

        /**
         * The logo URL is built by LinkRouter from the collection image, and a tap opens the
         * subject screen by the collection's id.
         */
        public void bind(final StickerCollectionBean bean) {
            GlideUtils.loadRoundedUrl(logo, LinkRouter.toImageUrl(bean.getCollectionImage()));
            nameText.setText(bean.getCollectionName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StickerSubjectActivity.startById(v.getContext(), bean.getId());
                }
            });
        }
    }

    /**
     * Not static because it creates StickerAdapter, an inner class of the fragment. The two nested
     * grids have nested scrolling disabled, so they move with the outer list.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        FrameLayout adContainer;

        RecyclerView collectionList;
        CollectionAdapter collectionAdapter;

        RecyclerView newPackageList;
        StickerAdapter newPackageAdapter;

        View newSection;
        View collectionSection;

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.flContainer);
            newSection = itemView.findViewById(R.id.clNew);
            collectionSection = itemView.findViewById(R.id.clCollection);
            newPackageList = itemView.findViewById(R.id.rvNewPkg);
            newPackageList.setHasFixedSize(true);
            newPackageList.setNestedScrollingEnabled(false);
            // Four columns, using the header-less adapter mode.
            newPackageList.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
            newPackageAdapter = new StickerAdapter(false);
            newPackageList.setAdapter(newPackageAdapter);
            collectionList = itemView.findViewById(R.id.rvCollection);
            collectionList.setHasFixedSize(true);
            collectionList.setNestedScrollingEnabled(false);
            // Two columns, with padding of 10 dp on the left and 5 dp on the right.
            collectionList.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2));
            collectionList.setPadding(SizeUtils.dp2px(10), 0, SizeUtils.dp2px(5), 0);
            collectionAdapter = new CollectionAdapter();
            collectionList.setAdapter(collectionAdapter);
            itemView.findViewById(R.id.vSearch).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchAllActivity.startWithSearchType(v.getContext());
                }
            });
            itemView.findViewById(R.id.tvCollectionMore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StickerCollectionListActivity.start(v.getContext());
                }
            });
        }

        /**
         * A null or empty list hides its section and leaves the section's adapter holding its old
         * data; otherwise the section is shown and refilled.
         */
        void bind(List<PackageBean> newList, List<StickerCollectionBean> collectionList) {
            if (newList == null || newList.size() == 0) {
                newSection.setVisibility(View.GONE);
            } else {
                newSection.setVisibility(View.VISIBLE);
                newPackageAdapter.setPackages(newList);
            }
            if (collectionList == null || collectionList.size() == 0) {
                collectionSection.setVisibility(View.GONE);
            } else {
                collectionSection.setVisibility(View.VISIBLE);
                collectionAdapter.setCollections(collectionList);
            }
        }
    }

    public static class PackageViewHolder extends RecyclerView.ViewHolder {

        ImageView logo;
        TextView nameText;

        PackageViewHolder(@NonNull View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.ivPkgLogo);
            nameText = itemView.findViewById(R.id.tvPkgName);
        }

        /**
         * The title is passed through String.valueOf before being shown, and a tap opens the
         * detail screen with the whole bean.
         */
        void bind(final PackageBean bean) {
            GlideUtils.loadImageArgb(logo, bean.getPackageIco());
            nameText.setText(String.valueOf(bean.getPackageTitle()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StickerPkgDetailActivity.startWithBean(v.getContext(), bean);
                }
            });
        }
    }

    /**
     * These static helpers reach fragment members for the anonymous listeners and adapters defined
     * above.
     */
    private static LoadMoreRecycleView getPackageList(StickerListFragment fragment) {
        return fragment.packageList;
    }

    private static void refresh(StickerListFragment fragment) {
        fragment.resetAndLoad();
    }

    private static boolean isHasMore(StickerListFragment fragment) {
        return fragment.hasMore;
    }

    private static void loadHotPackages(StickerListFragment fragment) {
        fragment.loadHotPackages();
    }

    private static void loadTencentAdFor(StickerListFragment fragment, boolean fromToutiao) {
        fragment.loadTencentAd(fromToutiao);
    }

    private static void loadToutiaoAdFor(StickerListFragment fragment, boolean fromTencent) {
        fragment.loadToutiaoAd(fromTencent);
    }

    private static StickerAdapter getAdapter(StickerListFragment fragment) {
        return fragment.adapter;
    }
}
