/*
 * Shows the signed-in user's own sticker packages as a paged list under a fixed header row that
 * opens a share help page. Loading starts on lazy load and on pull-to-refresh, both through
 * refreshPackages, which resets page to 1; the load-more callback fetches the next page. The
 * fields page, hasMore and loading are shared by the request callbacks and the scroll listener: a
 * success goes to onPackagesLoaded and a failure to finishLoading, and both clear loading. The
 * inner adapter reuses the row holder from the other package list fragment and puts a header at
 * position 0.
 */
package app.packages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.source.StickerPkgDetailActivity;
import cn.ixtatia.hx.android.ui.web.AppWebActivity;
import cn.ixtatia.hx.android.ui.widget.loding.LoadMoreRecycleView;
import cn.ixtatia.hx.android.ui.widget.ptr.HxPtrFrameLayout;
import cn.ixtatia.hx.data.bean.PackageBean;
import cn.ixtatia.hx.data.bean.PackageDetailBean;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.source.PreferenceRepository;
import cn.ixtatia.hx.data.source.UserRepository;

import app.glide.ext.GlideUtils;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.ui.base.BaseFragment;
import app.util.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的表情包分类列表
 */
public class MinePackageListFragment extends BaseFragment {


    public LoadMoreRecycleView recyclerView;
    public HxPtrFrameLayout ptrLayout;
    public MinePackageAdapter adapter;

    public static MinePackageListFragment newInstance() {
        MinePackageListFragment fragment = new MinePackageListFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sticker_list;
    }

    // 加载列表数据
    public io.reactivex.disposables.Disposable request = null;
    /**
     * Next page to request; page 1 means the response replaces the list, and each successful load
     * moves it on by one.
     */
    public int page = 1;
    /**
     * Starts false, so load-more does nothing until a full first page has arrived.
     */
    public boolean hasMore = false;
    /**
     * Set while a request is in flight so repeated scroll callbacks do not start a second request
     * for the same page.
     */
    public boolean loading = false;

    // 加载列表数据
    private void loadUserPackages() {
        // Set before subscribing so the load-more guard sees the request as soon as it starts.
        loading = true;
        request = UserRepository.INSTANCE.userPackage(page)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<PackageDetailBean>>() {
                    @Override
                    public void onFailure(String code,String errorMsg) {
                        showToast(errorMsg);
                        finishLoading();
                    }

                    @Override
                    public void onSuccess(BaseListResponse<PackageDetailBean> bean) {
                        // A response that arrives after the fragment is detached is dropped, so
                        // the adapter is not touched.
                        if (isDetached()) return;
                        onPackagesLoaded(bean.getData());
                    }
                });
    }

    /**
     * Failure path: clears loading and ends the refresh animation. page was not incremented, so a
     * failed first page turns load-more off, while a failed later page keeps it on and the next
     * scroll retries the same page.
     */
    public void finishLoading() {
        loading = false;
        ptrLayout.refreshComplete();
        if (page == 1) {
            hasMore = false;
        } else {
            hasMore = true;
        }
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
                // Pull-to-refresh may only start when the list is scrolled to its top.
                return LayoutUtils.isScrolledToTop(recyclerView);
            }
        });
        ptrLayout.disableWhenHorizontalMove(true);

        //init network list view data
        recyclerView = rootView.findViewById(R.id.rvPkgList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MinePackageAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Ignores the callback when the last page was short or a request is already
                // running.
                if (!hasMore || loading) return;
                loadUserPackages();
            }
        });
    }
    @Override
    public void onResumeAgain() {}

    @Override
    public void onLazyLoad() {
        // The first load of the page is deferred until the fragment is first shown.
        refreshPackages();
    }

    /**
     * Success path, e.g. page 1 returning 20 items replaces the list, page becomes 2 and hasMore
     * stays true; a later page returning 7 items is appended and hasMore turns false.
     */
    public void onPackagesLoaded(List<PackageDetailBean> packages) {
        loading = false;
        ptrLayout.refreshComplete();
        if (page == 1) {
            adapter.setPackages(packages);
        } else {
            adapter.appendPackages(packages);
        }
        page++;
        // A page with fewer than 20 items is treated as the last page.
        if (packages.size() < 20) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    public void refreshPackages() {
        // Resetting to page 1 makes the next response replace the list instead of being appended.
        page = 1;
        loadUserPackages();
    }

    /**
     * 列表
     */
    public class MinePackageAdapter extends RecyclerView.Adapter {
        /**
         * Holds only real packages; the header row is not in this list, so adapter positions are
         * one ahead of list indexes.
         */
        public List<PackageDetailBean> packages = new ArrayList<>();

        public void appendPackages(List<PackageDetailBean> packages) {
            if (null != packages) {
                this.packages.addAll(packages);
            }
            // The whole list is redrawn on every append.
            notifyDataSetChanged();
        }

        public void setPackages(List<PackageDetailBean> packages) {
            // Clearing first turns the append into a replace; a null list leaves the adapter
            // empty.
            this.packages.clear();
            appendPackages(packages);
        }

        @Override
        public int getItemCount() {
            // One extra row for the header, e.g. 3 packages give 4 rows.
            return packages.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            return TYPE_NORMAL;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof PackageListFragment2.PackageViewHolder) {
                // Subtracts one for the header, so position 1 binds packages.get(0).
                final PackageDetailBean pkg = packages.get(position-1);
                PackageListFragment2.PackageViewHolder viewholder = (PackageListFragment2.PackageViewHolder) holder;
                GlideUtils.loadImageArgb(viewholder.logoView, pkg.getPkgico());
                viewholder.nameView.setText(String.valueOf(pkg.getPkgtitle()));
                viewholder.infoView.setText(String.valueOf(pkg.getPkgdesc()));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the detail fields into a PackageBean for the detail screen; the
                        // long counts and author id are narrowed to int by the casts.
                        PackageBean newPkg = new PackageBean();

                        newPkg.setPackageId(pkg.getPkgid());
                        newPkg.setPackageTitle(pkg.getPkgtitle());
                        newPkg.setPackageIco(pkg.getPkgico());
                        newPkg.setPackageImageUrl(pkg.getPkgimg());
                        newPkg.setPackageDesc(pkg.getPkgdesc());
                        newPkg.setMcorele(pkg.getMcorele());
                        newPkg.setPackageAuthorId((int) pkg.getPkgauthorid());
                        newPkg.setPackagePicNum((int) pkg.getPkgpicnum());
                        newPkg.setPackageFavNum((int) pkg.getPkgfavorite());
                        newPkg.setPackageUseNum((int) pkg.getPkgusenum());

                        StickerPkgDetailActivity.startWithBean(v.getContext(), newPkg);
                    }
                });
                viewholder.topPadding.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_sticker_mine_title, parent, false);
                return new ShareViewHolder(view);
            }

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_sticker_pkg, parent, false);
            return new PackageListFragment2.PackageViewHolder(view);
        }
    }

    public class ShareViewHolder extends RecyclerView.ViewHolder {
        public ShareViewHolder(@NonNull final View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user token from preferences is appended to the share help path.
                    AppWebActivity.start(v.getContext(),
                            "/h5/help/share/"+ PreferenceRepository.INSTANCE.getUserToken());
                }
            });
        }
    }

    /**
     * Header takes view type 0 and package rows type 1; getItemViewType returns the header type
     * only for position 0.
     */
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_HEADER = 0;
}
