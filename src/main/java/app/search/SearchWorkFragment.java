/*
 * Searches posts by keyword and pages them into a three-column grid that ends in a full-width
 * loading footer. loadData requests the current page using paging fields this class inherits, and
 * onDataLoaded replaces the rows on page 1, appends them on later pages, then advances the page
 * and decides from the page size whether more remain. Bus event 68 removes a matching item from
 * the grid. newInstance stores the keyword argument under "words".
 */
package app.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event.bus.RxBus;
import app.glide.ext.GlideUtils;
import app.home.view.GridSpacingDecoration;
import app.loadmore.LoadingViewHolder;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.post.PostDetailActivity;
import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.bean.PostDetailBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.source.PostRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class SearchWorkFragment extends SearchListFragment {
    public WorkAdapter adapter;

    @Override
    public void initViews() {
        // The parent's setup runs before this method configures recyclerView, a field this class
        // inherits.
        super.initViews();
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The view type decides the span: the footer takes all 3 columns and each post
                // takes 1.
                int itemType = adapter.getItemViewType(position);
                // the footer row (-1) spans the whole grid
                return itemType == -1 ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, 12, getContext()));
        adapter = new WorkAdapter();
        recyclerView.setAdapter(adapter);
        observeEvents();
    }

    @Override
    public void loadData() {
        // loading is set before the request and cleared in onDataLoaded; the failure path goes
        // through onLoadFinished.
        loading = true;
        loadDisposable = PostRepository.INSTANCE.searchWork(keyword, page).compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<PostDetailBean>>() {
                    @Override
                    public void onFailure(String errorCode, String message) {
                        onLoadFinished();
                    }

                    @Override
                    public void onSuccess(BaseListResponse<PostDetailBean> response) {
                        // A result arriving after detaching is dropped, so the page counter does
                        // not advance.
                        if (isDetached()) {
                            return;
                        }
                        onDataLoaded(response.getData());
                    }
                });
    }

    public void onDataLoaded(List<PostDetailBean> list) {
        loading = false;
        // Page 1 replaces the rows, so a new search starts from an empty grid; later pages append.
        if (page == 1) {
            adapter.replaceItems(list);
        } else {
            adapter.addItems(list);
        }
        // The page advances after every successful load, including an empty one.
        page++;
        // A full page is 20 items: 20 results sets hasMore to true, while 13 or a null list sets
        // it to false, and the footer is bound with this value.
        if (list == null || list.size() < 20) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    public static SearchWorkFragment newInstance(String keyword) {
        SearchWorkFragment fragment = new SearchWorkFragment();
        Bundle bundle = new Bundle();
        bundle.putString("words", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }


    public void observeEvents(){
        disposable = RxBus.getInstance().asObservable()
                .map(new Function<Object, RxMessages>() {
                    @Override
                    public RxMessages apply(@NonNull Object rxMessage) throws Exception {
                        return (RxMessages)rxMessage;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxMessages>() {
                    @Override
                    public void accept(@NonNull RxMessages rxMessages) throws Exception {
                        if(rxMessages != null){
                            if(isDetached()) return;
                            int msgType = rxMessages.getType();
                            switch (msgType){
                                // event 68 carries a HomeItemBean to drop from the list
                                case 68:
                                    if(rxMessages.getObject() != null && rxMessages.getObject() instanceof HomeItemBean){
                                        if(adapter != null){
                                            // Removal looks up a HomeItemBean in a list of
                                            // PostDetailBean, so whether a row matches depends on
                                            // their equals methods.
                                            adapter.removeItem((HomeItemBean) rxMessages.getObject());
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                });
    }


    public class WorkViewHolder extends RecyclerView.ViewHolder {
        public ImageView workImage, selectionImage;

        public WorkViewHolder(@NonNull View itemView) {
            super(itemView);
            workImage = itemView.findViewById(R.id.ivWork);
            selectionImage = itemView.findViewById(R.id.ivSelection);
        }
    }


    public class WorkAdapter extends RecyclerView.Adapter {
        public List<PostDetailBean> items = new ArrayList<>();

        public void addItems(List<PostDetailBean> addition) {
            if (addition != null) {
                items.addAll(addition);
            }
            notifyDataSetChanged();
        }

        public void removeItem(HomeItemBean itemBean){
            // With no match the list and view stay unchanged.
            int index = items.indexOf(itemBean);
            if(index >=0){
                items.remove(index);
                notifyDataSetChanged();
            }
        }

        public void replaceItems(List<PostDetailBean> items) {
            this.items.clear();
            addItems(items);
        }

        @Override
        public int getItemCount() {
            // one extra row for the loading footer
            return items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The footer sits at position items.size(); with 5 posts the count is 6 and position 5
            // has type -1, and an empty list shows only the footer.
            return (position == items.size()) ? -1 : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof WorkViewHolder) {
                final PostDetailBean item = items.get(position);
                WorkViewHolder holder = (WorkViewHolder) viewHolder;
                // The selection overlay is always hidden in search results.
                holder.selectionImage.setVisibility(View.GONE);
                // Only the first image's thumbnail is loaded, and only when the post has images.
                if(item.getImages() != null && item.getImages().size() >0){
                    GlideUtils.loadImageRgbCircle(holder.workImage, item.getImages().get(0).getThumb());
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PostDetailActivity.start(v.getContext(), item);
                    }
                });
            } else {
                // The footer is told whether more pages remain through hasMore.
                if (viewHolder instanceof LoadingViewHolder) {
                    ((LoadingViewHolder) viewHolder).bindFooter(true, hasMore);
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Type -1 creates the loading footer; every other type creates a post tile.
            return i == -1 ? new LoadingViewHolder(viewGroup) :
                    new WorkViewHolder(LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.item_work, viewGroup, false));
        }
    }
}
