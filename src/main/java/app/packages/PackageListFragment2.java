/*
 * Shows one tab of sticker packages, chosen by the type argument, as a paged list with an optional
 * banner ad above it. onCreate reads the type and the ad plan and creates the ad loader;
 * onLazyLoad starts the first page and the ad. List requests go through loadPackages, whose
 * success calls showPackages and whose failure calls resetLoadingState; page, hasMore and loading
 * are shared with the load-more listener. The ad path runs loadAdByPlan, then loadBannerAd, then
 * bindNativeAd, which places the rendered view into adContainer and wires the dislike and download
 * callbacks. The adapter can also show ad rows marked by package id -1, and a loading footer.
 */
package app.packages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.android.ui.source.StickerPkgDetailActivity;
import cn.ixtatia.hx.android.ui.widget.loding.LoadMoreRecycleView;
import cn.ixtatia.hx.android.ui.widget.ptr.HxPtrFrameLayout;
import cn.ixtatia.hx.data.bean.AdConfigBean;
import cn.ixtatia.hx.data.bean.PackageBean;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.source.ElePackageRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.NativeExpressADView;

import app.ads.AdSdkHelper;
import app.glide.ext.GlideUtils;
import app.loadmore.LoadingViewHolder;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.ui.base.BaseFragment;
import app.ui.dialog.DislikeCustomDialog;
import app.util.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ScreenUtils;

public class PackageListFragment2 extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the list type and onCreate reads it back.
     */
    public static final String ARG_TYPE = "type";

    public HxPtrFrameLayout ptrLayout;
    public LoadMoreRecycleView recyclerView;
    public PackageAdapter adapter;

    /**
     * Banner wrapper view, shown once an ad renders and hidden when a dislike reason is chosen.
     */
    public View adView;
    /**
     * Child of adView that holds the rendered banner; it is emptied before each new banner is
     * added.
     */
    public FrameLayout adContainer;

    /**
     * Ad loader created in onCreate; loadBannerAd needs it.
     */
    public TTAdNative adNative;

    public int type = 0;// 0-推荐列表 3-私有专区 其他-分类列表

    /**
     * Ad plan read from preferences in onCreate; when it is null no ad is loaded.
     */
    public AdConfigBean.AdPlanBean adPlan = null;
    /**
     * Starts at 3 and is set to 2 by loadBannerAd; loadAdByPlan checks it for rules 3 and 6.
     */
    public int adMode = 3;

    /**
     * Set on the first active download callback so the progress toast is not repeated.
     */
    public boolean downloading = false;

    /**
     * The type goes through the arguments Bundle so onCreate can read it back.
     */
    public static PackageListFragment2 newInstance(int type) {
        PackageListFragment2 fragment = new PackageListFragment2();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sticker_list;
    }

    // 加载列表数据
    public io.reactivex.disposables.Disposable request = null;
    public int page = 1;
    /**
     * Starts true, unlike a failed first page, which turns it off in resetLoadingState.
     */
    public boolean hasMore = true;
    public boolean loading = false;

    // 根据广告策略加载广告数据
    private void loadAdByPlan() {
        // 无广告方案或规则为5时不加载广告
        if (adPlan == null || adPlan.getRule() == 5) {
            return;
        }
        // Rule 1 and rule 2 both end in loadBannerAd, rule 2 through loadAdFallback; unknown rules
        // load nothing.
        switch (adPlan.getRule()) {
            case 1:
                loadBannerAd(false);
                break;
            case 2:
                loadAdFallback(false);
                break;
            case 3:
                // With adMode still 3 this loads the banner and breaks; otherwise execution
                // continues into the case 6 branch below.
                if (adMode == 3) {
                    loadBannerAd(false);
                    break;
                }
            // Rule 6, and rule 3 when adMode is not 3, pick the banner call by adMode: 1 calls
            // loadBannerAd directly, any other value goes through loadAdFallback.
            case 6:
                if (adMode == 3) {
                    loadAdFallback(false);
                } else if (adMode == 1) {
                    loadBannerAd(false);
                } else {
                    loadAdFallback(false);
                }
                break;
            default:
                break;
        }
    }

    // 加载列表数据
    private void loadPackages() {
        // Marks the request as running so onLoadMore ignores scroll callbacks until a success or
        // failure clears it.
        loading = true;
        if (type == 0) {// 推荐列表
            request = ElePackageRepository.INSTANCE.getRecommendSticker(page)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new BaseSubscriber<BaseListResponse<PackageBean>>() {
                        @Override
                        public void onFailure(String code,String errorMsg) {
                            resetLoadingState();
                        }

                        @Override
                        public void onSuccess(BaseListResponse<PackageBean> bean) {
                            if (isDetached()){// 界面已退出
                                return;
                            }
                            showPackages(bean.getData());
                        }
                    });
        }else if (type == 3) {// 私有专区
            request = ElePackageRepository.INSTANCE.getPrivatePackages(page)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new BaseSubscriber<BaseListResponse<PackageBean>>() {
                        @Override
                        public void onFailure(String code,String errorMsg) {
                            resetLoadingState();
                        }

                        @Override
                        public void onSuccess(BaseListResponse<PackageBean> bean) {
                            if (isDetached()){// 界面已退出
                                return;
                            }
                            showPackages(bean.getData());
                        }
                    });
        } else {// 分类列表
            // Any type other than 0 and 3 maps to a category: type 1 requests category 1, every
            // other type category 0, e.g. type 2 gives cateId 0.
            int cateId = type == 1 ? 1 : 0;
            request = ElePackageRepository.INSTANCE.getPackagesList(cateId, page)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new BaseSubscriber<BaseListResponse<PackageBean>>() {
                        @Override
                        public void onFailure(String code,String errorMsg) {
                            resetLoadingState();
                        }

                        @Override
                        public void onSuccess(BaseListResponse<PackageBean> bean) {
                            if (isDetached()){// 界面已退出
                                return;
                            }
                            showPackages(bean.getData());
                        }
                    });
        }
    }


    // 列表请求失败，重置标记
    private void resetLoadingState() {
        // Failure path: page was not incremented, so a failed first page turns load-more off,
        // while a failed later page keeps it on and retries that same page on the next scroll.
        stopRefresh();
        loading = false;
        if (page == 1) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    // 备用加载方式，直接加载横幅广告
    private void loadAdFallback(boolean isFallback) {
        // Forwards to loadBannerAd with the flag unchanged.
        loadBannerAd(isFallback);
    }

    /**
     * Success path, e.g. page 1 with 20 items replaces the list, page becomes 2 and hasMore stays
     * true; 12 items on page 3 are appended and hasMore turns false.
     */
    private void showPackages(List<PackageBean> datas) {
        stopRefresh();
        loading = false;
        if (page == 1) {
            adapter.setPackages(datas);
        } else {
            adapter.appendPackages(datas);
        }
        page++;
        // A page with fewer than 20 items is treated as the last one.
        if (datas.size() < 20) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }


    // 加载广告位的方法
    private void loadBannerAd(boolean isFallback) {
        // Marks that a banner request was made; loadAdByPlan reads this for rules 3 and 6.
        adMode = 2;
        // Requests one express banner using the plan's ad code, with an accepted image size of 640
        // by 320.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(isFallback ? adPlan.getToutiaoAd() : adPlan.getToutiaoAd())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setExpressViewAcceptedSize(SizeUtils.px2dp(ScreenUtils.getScreenWidth()) - 27, 0)
                .setAdCount(1)
                .build();
        adNative.loadBannerExpressAd(adSlot,new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {}

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty or null result shows nothing, and load errors are ignored.
                if (list == null || list.size() == 0) return;
                TTNativeExpressAd adView = list.get(0);
                // 30 * 1000 ms sets a 30 second slide interval before render is requested.
                adView.setSlideIntervalTime(30*1000);
                adView.render();
                bindNativeAd(adView); // 绑定广告数据
            }
        });
    }

    private void refreshPackages() {
        // Resetting to page 1 makes the next response replace the adapter contents.
        page = 1;
        loadPackages();
    }

    @Override
    public void initViews() {
        ptrLayout = rootView.findViewById(R.id.ptrView);
        ptrLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                refreshPackages();
            }
            @Override
            public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
                return LayoutUtils.isScrolledToTop(recyclerView);
            }
        });
        ptrLayout.disableWhenHorizontalMove(true);
        // Pull-to-refresh is turned off, so stopRefresh only acts if a refresh is still running.
        ptrLayout.setEnabled(false);// 不支持下拉刷新

        adView = rootView.findViewById(R.id.vAd);
        // The container is looked up inside the banner wrapper, not the root view.
        adContainer = adView.findViewById(R.id.flContainer);

        //init network list view data
        recyclerView = rootView.findViewById(R.id.rvPkgList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PackageAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Skips the callback when the last page was short or a request is running.
                if (!hasMore || loading) return;
                loadPackages();
            }
        });
    }

    @Override
    public void onResumeAgain() {}

    @Override
    public void onLazyLoad() {
        // The list request and the ad request start together; neither waits for the other.
        refreshPackages();
        loadAdByPlan();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key falls back to type 0, the recommended list.
            type = getArguments().getInt(ARG_TYPE, 0);
        }

        // The plan is read once here, so a plan changed later is picked up only by a new fragment.
        adPlan = PreferenceRepository.INSTANCE.getPkgPlan();
        // 初始化广告
        adNative = AdSdkHelper.getAdManager().createAdNative(GlobalApplication.getInstance());
    }

    @Override
    public void onDestroy() {
        // Disposing the pending list request stops its callbacks from reaching the destroyed
        // views.
        if (null != request && !request.isDisposed()) {
            request.dispose();
            request = null;
        }
        super.onDestroy();
    }

    /**
     * Wires callbacks on a banner; the view is added to the page only when rendering succeeds.
     */
    public void bindNativeAd(TTNativeExpressAd adView) {

        adView.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The qualified this is needed because the parameter named adView shadows the
                // wrapper field.
                PackageListFragment2.this.adView.setVisibility(View.VISIBLE);
                adContainer.removeAllViews();
                adContainer.addView(view);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {}

            @Override
            public void onAdClicked(View view, int type) {}

            @Override
            public void onAdShow(View view, int type) {}
        });

        // dislike
        List<FilterWord> words = adView.getFilterWords();
        // With no filter words the method returns here, so neither the dislike dialog nor the
        // download listener is attached.
        if (words == null || words.isEmpty()) return;
        DislikeCustomDialog dialog = new DislikeCustomDialog(GlobalApplication.getInstance(), words);
        dialog.setListener(new DislikeCustomDialog.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(FilterWord filterWord) {
                // Choosing any dislike reason hides the whole banner wrapper.
                PackageListFragment2.this.adView.setVisibility(View.GONE);
            }
        });
        adView.setDislikeDialog(dialog);

        // Download toasts are attached only for ads whose interaction type is download.
        if (adView.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) return;
        adView.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                showToast("点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Only the first active callback shows a toast; later progress callbacks are
                // silent while the flag stays set.
                if (!downloading) {
                    downloading = true;
                    showToast("下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                showToast("下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                showToast("下载失败，点击重新下载");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                showToast("点击安装");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                showToast("安装完成，点击图片打开");
            }
        });
    }

    /**
     * 列表
     */
    public class PackageAdapter extends RecyclerView.Adapter {
        /**
         * Rows whose package id is -1 are ads, not packages.
         */
        public List<PackageBean> packages = new ArrayList<>();

        public void appendPackages(List<PackageBean> packages) {
            if (null != packages) {
                this.packages.addAll(packages);
            }
            notifyDataSetChanged();
        }

        /**
         * 插入一条广告数据到第1行
         */
        public void insertAd(TTNativeExpressAd ad) {
            // Builds a package whose id -1 makes getItemViewType treat it as an ad row, and
            // notifies just that one insertion at the top.
            PackageBean pkg = new PackageBean();
            pkg.setPackageId(-1L);
            pkg.setTtNativeExpressAd(ad);
            this.packages.add(0, pkg);
            notifyItemInserted(0);
        }

        public void setPackages(List<PackageBean> packages) {
            this.packages.clear();
            appendPackages(packages);
        }

        @Override
        public int getItemCount() {
            // One extra row for the loading footer, e.g. 5 entries give 6 rows with the footer at
            // position 5.
            return packages.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Any position past the list is the footer; inside the list a package id of -1 selects
            // the ad row.
            if (position < packages.size()) {
                PackageBean pkg = packages.get(position);
                if (pkg.getPackageId() == -1L) {
                    return TYPE_AD;
                }
                return TYPE_NORMAL;
            }
            return TYPE_FOOTER;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Only position 0 gets the top spacer; the footer is given the current hasMore value.
            if (holder instanceof PackageViewHolder) {
                ((PackageViewHolder) holder).bind(packages.get(position),position == 0);
            } else if (holder instanceof LoadingViewHolder) {
                ((LoadingViewHolder) holder).bindFooter(true, hasMore);
            } else if (holder instanceof AdViewHolder) {
                // Ad rows index the list directly, since no header shifts the positions.
                PackageBean pkg = packages.get(position);
                ((AdViewHolder) holder).bindAd(pkg.getNativeAD(), pkg.getTtNativeExpressAd());
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Ad rows use their own layout; every other type falls through to the package row
            // layout.
            if (viewType == TYPE_FOOTER) {
                return new LoadingViewHolder(parent);
            } else if (viewType == TYPE_AD) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_sticker_pkg_ad, parent, false);
                return new AdViewHolder(view);
            }

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_sticker_pkg, parent, false);
            return new PackageViewHolder(view);
        }


        public class AdViewHolder extends RecyclerView.ViewHolder {
            public FrameLayout adContainer;

            public AdViewHolder(@NonNull View itemView) {
                super(itemView);
                adContainer = itemView.findViewById(R.id.flContainer);
            }

            public void bindAd(NativeExpressADView adView, TTNativeExpressAd ad) {
                // Each branch shows the container, then returns early when the ad view is already
                // its first child so that rebinding does not re-add it.
                if (adView != null) {// GDT
                    adContainer.setVisibility(View.VISIBLE);
                    if (adContainer.getChildCount() > 0 && adContainer.getChildAt(0) == adView) return;
                    if (adContainer.getChildCount() > 0) adContainer.removeAllViews();
                    // A view can have only one parent, so the ad view is detached from a previous
                    // container before it is added here.
                    if (null != adView.getParent()) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    adContainer.addView(adView);
                    adView.render();
                } else if (ad != null) {// CSJ
                    // Render is requested before the express view is fetched and placed.
                    ad.render();
                    adContainer.setVisibility(View.VISIBLE);
                    View adView1 = ad.getExpressAdView();
                    if (adContainer.getChildCount() > 0 && adContainer.getChildAt(0) == adView1) return;
                    if (adContainer.getChildCount() > 0) adContainer.removeAllViews();
                    if (null != adView1.getParent()) {
                        ((ViewGroup) adView1.getParent()).removeView(adView1);
                    }
                    adContainer.addView(adView1);

                    // dislike
                    List<FilterWord> words = ad.getFilterWords();
                    // Without filter words no dislike dialog is attached.
                    if (words == null || words.isEmpty()) return;
                    DislikeCustomDialog dialog = new DislikeCustomDialog(GlobalApplication.getInstance(), words);
                    dialog.setListener(new DislikeCustomDialog.OnFilterSelectedListener() {
                        @Override
                        public void onFilterSelected(FilterWord filterWord) {
                            // Choosing a dislike reason hides only this row's container; the row
                            // stays in the list.
                            adContainer.setVisibility(View.GONE);
                        }
                    });
                    ad.setDislikeDialog(dialog);
                }
            }
        }

    }

    /**
     * Static and shared, so the user package list builds the same row holder.
     */
    public static class PackageViewHolder extends RecyclerView.ViewHolder {
        public Space topPadding;
        public ImageView logoView;
        public TextView nameView;
        public TextView infoView;

        public PackageViewHolder(@NonNull View itemView) {
            super(itemView);

            topPadding = itemView.findViewById(R.id.vTopPadding);
            logoView = itemView.findViewById(R.id.ivPkgLogo);
            nameView = itemView.findViewById(R.id.tvPkgName);
            infoView = itemView.findViewById(R.id.tvPkgInfo);
        }

        public void bind(final PackageBean pkg,boolean isTop) {
            GlideUtils.loadImageArgb(logoView, pkg.getPackageIco());
            nameView.setText(String.valueOf(pkg.getPackageTitle()));
            infoView.setText(String.valueOf(pkg.getPackageDesc()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StickerPkgDetailActivity.startWithBean(v.getContext(), pkg);
                }
            });
            // The spacer is shown only for the top row.
            topPadding.setVisibility(isTop ? View.VISIBLE : View.GONE);
        }
    }

    public void stopRefresh() {
        // The null check covers calls made before initViews has set ptrLayout.
        if (null != ptrLayout && ptrLayout.isRefreshing()) ptrLayout.refreshComplete();
    }

    /**
     * Ad rows and the footer use negative view types, so they cannot clash with the normal row
     * type 0.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_AD = -2;// ad layer
    private static final int TYPE_FOOTER = -1;// footer
}
