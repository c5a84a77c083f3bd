/*
 * Shows the user's collected sticker packages in a two-column paged grid with pull-to-refresh and
 * load-more. resetAndLoad cancels any request and fetches page 1, and scrolling to the end calls
 * fetchPage for the next page while hasMore is true and loading is false. applyPageResult replaces
 * or appends the items, advances page and sets hasMore from the page size, while finishLoading
 * handles failures. The adapter always adds one footer row, which spans both columns and is bound
 * with hasMore.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.android.ui.widget.loding.LoadMoreRecycleView;
import cn.ixtatia.hx.android.ui.widget.ptr.HxPtrFrameLayout;
import cn.ixtatia.hx.data.bean.StickerCollectionBean;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.source.ElePackageRepository;

import app.packages.StickerListFragment;
import app.loadmore.LoadingViewHolder;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.util.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

import com.blankj.utilcode.util.SizeUtils;

import io.reactivex.disposables.Disposable;

/**
 * 贴纸收藏列表页。
 */
public class StickerCollectionListActivity extends BaseActivity {
    public HxPtrFrameLayout refreshLayout;
    public LoadMoreRecycleView recyclerView;
    public StickerCollectionAdapter adapter;

    /**
     * Holds only the latest request; it is disposed on refresh and in onDestroy so a response from
     * before that point is not applied.
     */
    public Disposable requestDisposable = null;
    /**
     * Next page to request, starting at 1; it is incremented only after a successful response.
     */
    public int page = 1;
    public boolean hasMore = true;
    /**
     * Blocks a second load-more while a request is running; fetchPage sets it and both callbacks
     * clear it.
     */
    public boolean loading = false;

    /*跳转*/
    public static void start(Context context) {
        context.startActivity(new Intent(context, StickerCollectionListActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransparentStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_subject);
        initView();
        resetAndLoad();
    }

    @Override
    public void onDestroy() {
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
        super.onDestroy();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.sticker_more_collection);
        findViewById(R.id.ivBack).setOnClickListener(finishClickListener);
        refreshLayout = findViewById(R.id.ptrView);
        refreshLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                resetAndLoad();
            }

            @Override
            public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list is at its top, so the pull gesture does
                // not compete with scrolling.
                return LayoutUtils.isScrolledToTop(recyclerView);
            }
        });
        refreshLayout.disableWhenHorizontalMove(true);

        recyclerView = findViewById(R.id.rvPkgList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of type 0 take one of the two columns and the footer takes both. Example:
                // with 3 items, two fill row one, one sits in row two, and the footer gets its own
                // row.
                if (adapter.getItemViewType(position) == 0) {
                    return 1;
                } else {
                    return 2;
                }

            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setPadding(SizeUtils.dp2px(10.0F), 0, SizeUtils.dp2px(5.0F), 0);
        adapter = new StickerCollectionAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingData(new LoadMoreRecycleView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Skipped when the last page has been reached or a request is already running.
                if (hasMore && !loading) {
                    fetchPage();
                }
            }
        });
        // This replaces the earlier padding, leaving 10dp on each side.
        int margin = SizeUtils.dp2px(10.0F);
        recyclerView.setPadding(margin, 0, margin, 0);
    }

    private void resetAndLoad() {
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
        // page is reset but hasMore is not; it is recomputed when page 1 returns.
        page = 1;
        fetchPage();
    }

    /*获取贴纸*/
    private void fetchPage() {
        loading = true;
        requestDisposable = ElePackageRepository.INSTANCE.getPkgCollectionList(page)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<StickerCollectionBean>>() {
                    @Override
                    public void onFailure(String code, String error) {
                        finishLoading();
                    }

                    @Override
                    public void onSuccess(BaseListResponse<StickerCollectionBean> data) {
                        // A result that arrives while the activity is finishing is not applied to
                        // the adapter.
                        if (!isFinishing()) {
                            applyPageResult(data.getData());
                        }
                    }
                });
    }

    /*结束贴纸加载*/
    private void finishLoading() {
        stopRefreshing();
        loading = false;
        // A failure on page 1 stops paging. A failure on a later page keeps hasMore true, and
        // because page was not incremented, the next load-more retries the same page.
        if (page == 1) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    /*更新当前页结果*/
    private void applyPageResult(List<StickerCollectionBean> data) {
        stopRefreshing();
        loading = false;
        if (page == 1) {
            adapter.replaceItems(data);
        } else {
            adapter.appendItems(data);
        }
        // Incremented after the items are placed, so after page 1 the next request asks for page 2
        // and appends.
        page++;
        // A short page marks the end: 20 items means more may follow, 13 means stop. A missing
        // list also ends paging.
        if (data == null || data.size() < 20) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    public void stopRefreshing() {
        // Completes only a refresh that is running, so load-more responses leave the header alone.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    public class StickerCollectionAdapter extends RecyclerView.Adapter {
        public List<StickerCollectionBean> items = new ArrayList<>();

        public void appendItems(List<StickerCollectionBean> items) {
            if (items != null) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        public void replaceItems(List<StickerCollectionBean> items) {
            this.items.clear();
            appendItems(items);
        }

        @Override
        public int getItemCount() {
            // The extra 1 is the footer row, so an empty list still shows the footer.
            return items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0 to size-1 are items of type 0, and position size is the footer of type
            // 1.
            if (position < items.size()) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof StickerListFragment.CollectionViewHolder) {
                StickerListFragment.CollectionViewHolder mHolder = (StickerListFragment.CollectionViewHolder) holder;
                StickerCollectionBean item = items.get(position);
                mHolder.bind(item);
                // Positions 0 and 1 make up the first grid row, so only they show the top spacer;
                // GONE is set explicitly because recycled holders keep their earlier visibility.
                if (position == 0 || position == 1) {
                    mHolder.topSpace.setVisibility(View.VISIBLE);
                } else {
                    mHolder.topSpace.setVisibility(View.GONE);
                }
            } else if (holder instanceof LoadingViewHolder) {
                ((LoadingViewHolder) holder).bindFooter(true, hasMore);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every type other than 1 inflates a collection item view.
            if (viewType != 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_collection, parent, false);
                return new StickerListFragment.CollectionViewHolder(view);
            } else {
                return new LoadingViewHolder(parent);
            }
        }
    }
}
