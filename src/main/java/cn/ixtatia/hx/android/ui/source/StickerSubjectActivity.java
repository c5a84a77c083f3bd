/*
 * Shows a sticker collection as a paged list: a description row, one row per package, and a
 * loading footer. onCreate reads the collection id and resetAndLoad starts at page 1; requestPage
 * fetches a page, and the first page also sets the title and description. The fields page, hasMore
 * and loading are shared by the request callbacks and the load-more listener: loading blocks
 * overlapping requests and hasMore stops paging after a short page. Pull-to-refresh restarts from
 * page 1, and tapping a package opens StickerPkgDetailActivity with a PackageBean built from that
 * row.
 */
package cn.ixtatia.hx.android.ui.source;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.glide.ext.GlideUtils;
import app.loadmore.LoadingViewHolder;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.packages.PackageListFragment2.PackageViewHolder;
import app.util.LayoutUtils;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.android.ui.widget.loding.LoadMoreRecycleView;
import cn.ixtatia.hx.android.ui.widget.ptr.HxPtrFrameLayout;
import cn.ixtatia.hx.data.bean.PackageBean;
import cn.ixtatia.hx.data.bean.PackageDetailBean;
import cn.ixtatia.hx.data.bean.PackageSubjectBean;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.source.ElePackageRepository;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class StickerSubjectActivity extends BaseActivity
{
    public TextView titleView;
    public SubjectAdapter adapter;
    public LoadMoreRecycleView recyclerView;
    public HxPtrFrameLayout refreshLayout;

    /**
     * -1 means no collection was given, and onCreate then finishes.
     */
    public long collectionId = -1;
    /**
     * The latest page request, disposed by resetAndLoad before a restart.
     */
    public Disposable subscription = null;
    /**
     * The next page to request, starting at 1 and raised after each successful load.
     */
    public int page = 1;
    public boolean hasMore = true;
    public boolean loading = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentStatusBar();
        setContentView(R.layout.activity_sticker_subject);
        if(getIntent() != null)
        {
            // The "id" key is the one startById sets.
            collectionId = getIntent().getLongExtra("id", -1);
        }
        if(collectionId == -1)
        {
            finish();
            return;
        }

        initView();
        resetAndLoad();
    }

    private void initView()
    {
        findViewById(R.id.ivBack).setOnClickListener(finishClickListener);
        titleView = findViewById(R.id.tvTitle);
        refreshLayout = findViewById(R.id.ptrView);
        refreshLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                resetAndLoad();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return LayoutUtils.isScrolledToTop(recyclerView);
            }
        });
        refreshLayout.disableWhenHorizontalMove(true);

        recyclerView = findViewById(R.id.rvPkgList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SubjectAdapter();
        recyclerView.setAdapter(adapter);

        // Requests the next page only when more exist and none is in flight.
        recyclerView.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(hasMore && !loading)
                {
                    requestPage();
                }
            }
        });
    }


    /**
     * Rows are laid out as position 0 for the description, 1..n for packages and n+1 for the
     * footer; with 3 packages there are 5 rows and the footer sits at 4.
     */
    public class SubjectAdapter extends RecyclerView.Adapter
    {
        public List<PackageDetailBean> items = new ArrayList<>();
        public String desc = "";


        /**
         * A null list adds nothing but still refreshes the rows.
         */
        public void appendItems(List<PackageDetailBean> items)
        {
            if(items != null)
            {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        public void replaceItems(List<PackageDetailBean> items)
        {
            this.items.clear();
            appendItems(items);
        }

        /**
         * Does not notify; the new text shows on the next bind, which replaceItems triggers right
         * after on page 1.
         */
        public void setDesc(String desc)
        {
            this.desc = desc;
        }

        @Override
        public int getItemCount() {
            return items.size() + 2;
        }

        @Override
        public int getItemViewType(int position)
        {
            if(position == 0)
            {
                return -2;
            }
            else if(position == items.size() + 1)
            {
                return -1;
            }
            return super.getItemViewType(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type)
        {
            if(type == -1)
            {
                return new LoadingViewHolder(viewGroup);
            }
            else if(type == -2)
            {
                return new DescHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_sticker_pkg_desc, viewGroup, false));
            }
            return new PackageViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_sticker_pkg, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
        {
            if(holder instanceof PackageViewHolder)
            {
                // Subtract 1 to skip the description row at position 0.
                PackageDetailBean detail = items.get(position - 1);
                PackageViewHolder viewHolder = (PackageViewHolder) holder;
                GlideUtils.loadImageArgb(viewHolder.logoView, detail.getPkgico());
                viewHolder.nameView.setText(String.valueOf(detail.getPkgtitle()));
                viewHolder.infoView.setText(String.valueOf(detail.getPkgdesc()));
                // Builds a PackageBean from the row's detail, casting numeric fields to int, and
                // opens the package screen with it.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PackageBean pkg =  new PackageBean();
                        pkg.setPackageId(detail.getPkgid());
                        pkg.setPackageTitle(detail.getPkgtitle());
                        pkg.setPackageIco(detail.getPkgico());
                        pkg.setPackageImageUrl(detail.getPkgimg());
                        pkg.setPackageDesc(detail.getPkgdesc());
                        pkg.setMcorele(detail.getMcorele());
                        pkg.setPackageAuthorId((int) detail.getPkgauthorid());
                        pkg.setPackagePicNum((int) detail.getPkgpicnum());
                        pkg.setPackageFavNum((int) detail.getPkgfavorite());
                        pkg.setPackageUseNum((int) detail.getPkgusenum());
                        StickerPkgDetailActivity.startWithBean(v.getContext(), pkg);
                    }
                });
                // Only the first package row shows the top padding.
                viewHolder.topPadding.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            }
            else if(holder instanceof LoadingViewHolder)
            {
                LoadingViewHolder viewHolder = (LoadingViewHolder) holder;
                // The footer reflects hasMore, so it changes once the last page is reached.
                viewHolder.bindFooter(true, hasMore);
            }
            else if(holder instanceof DescHolder)
            {
                DescHolder viewHolder = (DescHolder) holder;
                viewHolder.descView.setText(desc);
            }
        }
    }

    public class DescHolder extends RecyclerView.ViewHolder
    {
        public TextView descView;
        public DescHolder(@NonNull View itemView)
        {
            super(itemView);
            descView = itemView.findViewById(R.id.tvDesc);
        }
    }

    /**
     * Marks a request in flight; every callback path except a finishing activity clears the flag
     * again.
     */
    private void requestPage()
    {
        loading = true;
        subscription = ElePackageRepository.INSTANCE
                .getCollectionPackages(collectionId, page)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<PackageSubjectBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<PackageSubjectBean> response)
                    {
                        if(isFinishing()) return;
                        PackageSubjectBean data = response.getData();
                        if(data != null)
                        {
                            // Page 1 carries the collection header, so title and description are
                            // set only then.
                            if(page == 1)
                            {
                                titleView.setText(data.getCollectionName());
                                adapter.setDesc(data.getCollectionDesc());
                            }
                            onPageLoaded(data.getList());
                        }
                        else
                        {
                            // A response without data is handled as a failure.
                            onRequestFailed();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        onRequestFailed();
                    }
                });
    }

    /**
     * A failed first page stops load-more; a failed later page keeps hasMore true and page
     * unchanged, so the next scroll retries that same page.
     */
    private void onRequestFailed()
    {
        stopRefresh();
        loading = false;
        if(page == 1)
        {
            hasMore = false;
        }
        else
        {
            hasMore = true;
        }
    }

    /**
     * Page 1 replaces the rows and later pages append; a page of 20 leaves hasMore true and moves
     * to the next page, while 7 items or a null list end paging.
     */
    private void onPageLoaded(List<PackageDetailBean> list)
    {
        stopRefresh();
        loading = false;
        if(page == 1)
        {
            adapter.replaceItems(list);
        }
        else
        {
            adapter.appendItems(list);
        }
        page++;
        if(list == null || list.size() < 20)
        {
            hasMore = false;
        }
        else
        {
            hasMore = true;
        }
    }

    /**
     * Disposing the pending request keeps its late answer from being bound, then paging restarts
     * at page 1; hasMore is recomputed when that page answers.
     */
    private void resetAndLoad()
    {
        if(subscription != null)
        {
            subscription.dispose();
        }
        page = 1;
        requestPage();
    }

    public static void startById(Context context, long id)
    {
        Intent intent = new Intent(context, StickerSubjectActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Completes the pull-to-refresh only when one is running, so page loads from scrolling leave
     * it untouched.
     */
    public void stopRefresh()
    {
        if(refreshLayout != null && refreshLayout.isRefreshing())
        {
            refreshLayout.refreshComplete();
        }
    }
}
