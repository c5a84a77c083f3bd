/*
 * Lists the user's own lucky entries with paging, plus rows that carry edit and delete buttons and
 * open a detail view when tapped. loadLuckyList fetches the page in pageIndex and either replaces
 * or extends the adapter; refresh resets pageIndex to 1 first. One loading flag serves both list
 * loads and deletes, so only one of them is in flight at a time and a call made while busy is
 * dropped. Row taps reach the fragment through LuckyActionListener with the row's current adapter
 * position, which is then turned back into a bean through getItem.
 */
package app.lucky;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.lucky.AddLuckyActivity;
import cn.ixtatia.hx.android.ui.lucky.LuckDetailActivity;
import cn.ixtatia.hx.android.ui.widget.SwipeItemLayout;
import cn.ixtatia.hx.android.ui.widget.loding.LoadMoreRecycleView;
import cn.ixtatia.hx.data.bean.MyLuckyBean;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.source.PostRepository;

import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的好运
 */
public class MyLuckyFragment extends BaseFragment {

    public LoadMoreRecycleView recyclerView;

    public LuckyAdapter adapter;

    /**
     * A single field serves both list loads and deletes, so starting one replaces the reference to
     * the other.
     */
    public io.reactivex.subscribers.DisposableSubscriber loadDisposable = null;

    /**
     * The next page to request, starting at 1; each successful load moves it on by one.
     */
    public int pageIndex = 1;

    /**
     * Checked and set by both loadLuckyList and deleteLucky.
     */
    public boolean loading = false;

    /**
     * Starts false, so load-more does nothing until the first page has returned 20 rows.
     */
    public boolean hasMoreData = false;

    public static MyLuckyFragment newInstance() {
        return new MyLuckyFragment();
    }

    private void loadLuckyList() {
        if (loading) {
            return;
        }
        loading = true;
        // The page is captured so the callbacks can tell whether refresh changed pageIndex in the
        // meantime.
        final int requestPage = pageIndex;
        loadDisposable = PostRepository.INSTANCE.mineLuckyList(pageIndex)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<MyLuckyBean>>() {
                    @Override
                    public void onFailure(String code, String message) {
                        loading = false;
                        // A retry happens only when refresh changed the page, and it now asks for
                        // page 1. If the same page fails, pageIndex stays as it was, so the next
                        // load-more asks for that page again.
                        if (requestPage != pageIndex) {
                            loadLuckyList();
                        }
                    }

                    @Override
                    public void onSuccess(BaseListResponse<MyLuckyBean> bean) {
                        // Example: page 3 is in flight when refresh sets pageIndex to 1, and
                        // refresh's own call is dropped by the loading guard. When page 3 returns
                        // it is discarded and page 1 is requested.
                        if (requestPage != pageIndex) {
                            // refresh() reset the page while this request was running.
                            loading = false;
                            loadLuckyList();
                            return;
                        }
                        if (pageIndex == 1) {
                            adapter.setItems(bean.getData());
                        } else {
                            adapter.addItems(bean.getData());
                        }
                        pageIndex++;
                        // Fewer than 20 rows marks the last page; for example, 12 rows on page 2
                        // stop further loads.
                        if (bean.getData().size() < 20) {
                            hasMoreData = false;
                        } else {
                            hasMoreData = true;
                        }
                        // Cleared only after pageIndex and hasMoreData are updated, so the next
                        // load-more sees the new page state.
                        loading = false;
                    }
                });
    }

    @Override
    public void initViews() {
        recyclerView = rootView.findViewById(R.id.rvLucky);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new LuckyAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (hasMoreData) {
                    loadLuckyList();
                }
            }
        });
        // Passes the list's touch events to SwipeItemLayout's listener so the rows can react to
        // swipes.
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        adapter.setActionListener(new LuckyAdapter.LuckyActionListener() {
            @Override
            public void onEdit(int position) {
                // The position comes from the adapter at tap time; getItem returns null for a
                // position past the end.
                AddLuckyActivity.startEdit(getContext(), adapter.getItem(position));
            }

            @Override
            public void onDelete(final int position) {
                deleteLucky(position);
            }

            @Override
            public void onDetail(int position) {
                LuckDetailActivity.startDetail(getContext(), adapter.getItem(position));
            }
        });
    }

    @Override
    public void onLazyLoad() {
        // The first lazy load starts from page 1.
        refresh();
    }

    private void deleteLucky(final int position) {
        MyLuckyBean bean = adapter.getItem(position);
        // Stops when the position is at or past the end of the list.
        if (bean == null) {
            return;
        }
        // A delete is refused while a list page or another delete is still loading.
        if (loading) {
            return;
        }
        loading = true;
        showLoading();
        loadDisposable = PostRepository.INSTANCE.delLucky(bean.getId())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onFailure(String code, String message) {
                        // When detached, this returns before the flag and the loading view are
                        // reset.
                        if (isDetached()) {
                            return;
                        }
                        showToast(message);
                        loading = false;
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(BaseResponse bean) {
                        if (isDetached()) {
                            return;
                        }
                        hideLoading();
                        loading = false;
                        // No list load can run while the delete holds the loading flag, so the
                        // rows have not been reloaded since the tap.
                        adapter.removeItem(position);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_lucky_list;
    }

    /**
     * Empty and with no call to super, so nothing runs when the fragment is resumed again.
     */
    @Override
    public void onResumeAgain() {
    }

    @Override
    public void onDestroy() {
        // loadDisposable holds the list or delete request, whichever ran last, and it is cancelled here.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Holds the rows and forwards button taps to a single LuckyActionListener. setItems and
     * addItems redraw every row, while removeItem redraws only the removed one.
     */
    public static class LuckyAdapter extends RecyclerView.Adapter<LuckyViewHolder> {
        public List<MyLuckyBean> items = new ArrayList<>();

        public LuckyActionListener actionListener;

        public void addItems(List<MyLuckyBean> items) {
            if (items != null) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        public void setItems(List<MyLuckyBean> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        public MyLuckyBean getItem(int position) {
            // Positions at or past the end return null instead of throwing. The callers pass
            // adapter positions that already exclude NO_POSITION.
            if (position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        public void setActionListener(LuckyActionListener listener) {
            this.actionListener = listener;
        }

        @NonNull
        @Override
        public LuckyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new LuckyViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_lucky_mine, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final LuckyViewHolder luckyViewHolder, final int i) {
            // Only the first row gets the top padding.
            luckyViewHolder.bind(items.get(i), i == 0);
            luckyViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than taken from i, so it stays
                    // correct after earlier rows were removed. NO_POSITION, as for a row that is
                    // being removed, is ignored.
                    int position = luckyViewHolder.getAdapterPosition();
                    if (actionListener != null && position != RecyclerView.NO_POSITION) {
                        actionListener.onDetail(position);
                    }
                }
            });
            luckyViewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = luckyViewHolder.getAdapterPosition();
                    if (actionListener != null && position != RecyclerView.NO_POSITION) {
                        actionListener.onEdit(position);
                    }
                }
            });
            luckyViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = luckyViewHolder.getAdapterPosition();
                    if (actionListener != null && position != RecyclerView.NO_POSITION) {
                        actionListener.onDelete(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * notifyItemRemoved shifts the later rows up without rebinding them, which is why the
         * click handlers read getAdapterPosition.
         */
        public void removeItem(int position) {
            items.remove(position);
            notifyItemRemoved(position);
        }

        public interface LuckyActionListener {

            void onEdit(int position);

            void onDelete(int position);

            void onDetail(int position);
        }
    }

    public static class LuckyViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public View contentLayout;

        public View editButton;

        public View deleteButton;

        public View topPadding;

        public LuckyViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvLuckyTitle);
            contentLayout = itemView.findViewById(R.id.clMain);
            editButton = itemView.findViewById(R.id.ivEdit);
            deleteButton = itemView.findViewById(R.id.btDel);
            topPadding = itemView.findViewById(R.id.vTopPadding);
        }

        public void bind(MyLuckyBean bean, boolean isFirstItem) {
            // An entry whose copy value is 1 gets the [拷贝] prefix in front of its title.
            String title = bean.getCopy() == 1 ? "[拷贝]" : "";
            title += bean.getTitle();
            titleView.setText(title);
            topPadding.setVisibility(isFirstItem ? View.VISIBLE : View.GONE);
        }
    }

    public void refresh() {
        // Restarts from the first page so the response replaces the rows. If a list request is
        // already running, page 1 is requested once it returns; during a delete, pageIndex is
        // still reset but no new request starts.
        pageIndex = 1;
        loadLuckyList();
    }
}
