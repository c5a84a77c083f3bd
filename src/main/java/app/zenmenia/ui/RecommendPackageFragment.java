/*
 * Shows a paged grid of recommended packages: a full-width title row, then package cells four to a
 * row, then a loading footer. Loading starts lazily through refresh, which resets to page 1 and
 * calls loadPackages. The load-more listener calls loadPackages again while hasMore is true and no
 * request is running. The first page replaces the adapter contents and later pages are appended,
 * with the loading flag keeping requests from overlapping. Tapping a package stores it in
 * preferences and publishes a selection message on the event bus.
 */
package app.zenmenia.ui;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event.bus.RxBus;
import app.glide.ext.GlideUtils;
import app.loadmore.LoadingViewHolder;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.ui.base.LoadingFragment;
import app.util.ScreenUtils;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.android.ui.widget.loding.LoadMoreRecycleView;
import cn.ixtatia.hx.data.bean.PackageBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.source.ElePackageRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import java.util.ArrayList;
import java.util.List;

public class RecommendPackageFragment extends LoadingFragment {

    /**
     * Holds the subscription of the latest request so onDestroy can cancel it; each loadPackages
     * call overwrites it.
     */
    public io.reactivex.disposables.Disposable disposable = null;
    public LoadMoreRecycleView recyclerView;
    /**
     * Next page to request, starting at 1; refresh resets it and only a successful response
     * increments it.
     */
    public int page = 1;
    /**
     * Recomputed from the size of each page received; the load-more listener stops asking for
     * pages once it is false, and the footer is bound with it.
     */
    public boolean hasMore = true;
    public PackageAdapter adapter;
    /**
     * True while a request is running; set before the request and cleared in both callbacks unless
     * the fragment is detached.
     */
    public boolean loading = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommend_pkg;
    }

    public static RecommendPackageFragment newInstance() {
        return new RecommendPackageFragment();
    }

    @Override
    public void initViews() {
        recyclerView = rootView.findViewById(R.id.rvPkgList);
        // Four spans per row: the lookup below gives package cells (view type 1) one span and the
        // title and footer (types 0 and -1) all four, so each takes a whole row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // adapter is assigned further down in this method, before the grid lays out any
                // item, so it is not null when this runs.
                if (adapter.getItemViewType(position) == 1) {
                    return 1;
                } else {
                    return 4;
                }
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridSpacingDecoration());
        adapter = new PackageAdapter();
        recyclerView.setAdapter(adapter);
        // Besides the in-flight check that loadPackages repeats, hasMore stops paging once a short
        // page has arrived.
        recyclerView.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (hasMore && !loading) {
                    loadPackages();
                }
            }
        });
    }

    @Override
    public void onLazyLoad() {
        refresh();
    }

    private void loadPackages() {
        if (loading) {
            return;
        }
        loading = true;
        // The type is read from preferences on every call, so each page request uses the currently
        // stored type.
        int type = PreferenceRepository.INSTANCE.getZenmeniaTypeEleormc();
        disposable = ElePackageRepository.INSTANCE.getRecommendPackages(type, page)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<PackageBean>>() {
                    @Override
                    public void onFailure(String s, String s1) {
                        // A detached fragment ignores the result and leaves loading set.
                        if(isDetached()) {
                            return;
                        }
                        loading = false;
                        // Only a failed first page switches the screen to the error state. A later
                        // page just clears loading and keeps page unchanged, so the next load-more
                        // asks for the same page again.
                        if (page == 1) {
                            hideLoading();
                            showError("");
                        }
                    }

                    @Override
                    public void onSuccess(BaseListResponse<PackageBean> listData) {
                        if(isDetached()) {
                            return;
                        }
                        List<Object> items = new ArrayList<>();
                        // Page 1 rebuilds the list with the title string at index 0, which the
                        // adapter renders as a TitleViewHolder, followed by the packages; later
                        // pages append packages only.
                        if (page == 1) {
                            hideLoading();
                            items.add(GlobalApplication.getInstance().getString(R.string.zenmenia_package_recommend_about));
                            items.addAll(listData.getData());
                            adapter.setItems(items);
                        } else {
                            items.addAll(listData.getData());
                            adapter.addItems(items);
                        }

                        // The page advances only here, after a successful response.
                        page++;
                        // Only packages are counted, so the title on page 1 does not count
                        // toward the 40.
                        if (listData.getData().size() < 40) {
                            // For example, a page of 39 packages (or an empty page) ends paging,
                            // while exactly 40 keeps hasMore true and the next load-more asks for
                            // the following page.
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        loading = false;
                    }
                });
    }

    /**
     * Stores the tapped package in preferences, then publishes ZENMENIA_PACKAGE_SELECTED for bus
     * subscribers; this fragment does not change its own list.
     */
    private void saveSelectedPackage(PackageBean packageBean) {
        PreferenceRepository.INSTANCE.setSelectedPkg(packageBean);
        RxBus.getInstance().publish(new RxMessages(RxMessages.ZENMENIA_PACKAGE_SELECTED));
    }

    @Override
    public void onDestroy() {
        // Disposing keeps the request's callbacks from touching the fragment after it is
        // destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onResumeAgain() {
    }

    private void refresh() {
        // Resetting to page 1 makes the next response take the replace branch in onSuccess.
        page = 1;
        showLoading();
        loadPackages();
    }

    @Override
    public void reload() {
        refresh();
    }

    /**
     * 模块
     */
    public class PackageViewHolder extends RecyclerView.ViewHolder {

        /**
         * Logo and name views of one package cell inflated from item_zenmenia_recommend.
         */
        public ImageView logo;
        public TextView name;

        public PackageViewHolder(@NonNull View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.ivPkgLogo);
            name = itemView.findViewById(R.id.tvPkgName);
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        /**
         * Text view that shows the title string stored at the head of the list.
         */
        public TextView title;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvTitle);
        }
    }

    /**
     * 适配器
     */
    public class PackageAdapter extends RecyclerView.Adapter {

        /**
         * Mixed list: a String is the title row, and any other entry is cast to PackageBean when
         * bound.
         */
        public List<Object> items = new ArrayList<>();

        @Override
        public int getItemViewType(int position) {
            // View types are -1 for the slot one past the last item (the footer), 0 for a String
            // and 1 for anything else. With a title and 3 packages, items.size() is 4,
            // getItemCount is 5 and position 4 is the footer.
            if (position == items.size()) {
                return -1;
            }
            if (items.get(position) instanceof String) {
                return 0;
            }
            return 1;
        }

        @Override
        public int getItemCount() {
            // The extra slot keeps the footer present even while items is empty.
            return items.size() + 1;
        }

        /**
         * A null list adds nothing but still notifies; every change redraws the whole data set.
         */
        public void addItems(List<Object> newItems) {
            if (newItems != null) {
                items.addAll(newItems);
            }
            notifyDataSetChanged();
        }

        public void setItems(List<Object> newItems) {
            // Clearing first and then reusing addItems means a null list leaves the grid with only
            // the footer.
            items.clear();
            addItems(newItems);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof PackageViewHolder) {
                PackageViewHolder holder = (PackageViewHolder) viewHolder;
                PackageBean bean = (PackageBean) items.get(position);
                holder.name.setText(bean.getPackageTitle());
                GlideUtils.loadImageArgb(holder.logo, bean.getPackageIco());
                // The listener is set again on every bind, so a recycled holder selects the
                // package it currently shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveSelectedPackage(bean);
                    }
                });
            } else if (viewHolder instanceof TitleViewHolder) {
                TitleViewHolder holder = (TitleViewHolder) viewHolder;
                holder.title.setText((String) items.get(position));
            } else if (viewHolder instanceof LoadingViewHolder) {
                ((LoadingViewHolder) viewHolder).bindFooter(true, hasMore);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Any view type other than 1 and -1, which here means 0, inflates the title layout.
            if (viewType == 1) {
                return new PackageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zenmenia_recommend, parent, false));
            } else if (viewType == -1) {
                return new LoadingViewHolder(parent);
            } else {
                return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zenmenia_recommend_title, parent, false));
            }
        }
    }

    /**
     * 计算间距
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        /**
         * 6 dp converted to pixels once, when the decoration is created.
         */
        public int spacing = ScreenUtils.dpToPxApp(6.0F);

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildLayoutPosition(view);
            int spanCount = 4;
            // The column is the raw position modulo 4, with no regard to span sizes. With the
            // title at position 0, packages at positions 1 to 4 get columns 1, 2, 3 and 0.
            int column = position % spanCount;
            // Column 1 gets left spacing and column 0 gets right spacing, except at position 0;
            // every other side gets none. Position 5 gets 6 dp on the left and position 4 gets 6
            // dp on the right.
            if (column == 1) {
                outRect.left = spacing;
            } else {
                outRect.left = 0;
            }
            if (column == 0 && position > 0) {
                outRect.right = spacing;
            } else {
                outRect.right = 0;
            }
        }
    }
}
