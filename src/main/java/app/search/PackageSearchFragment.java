/*
 * Searches sticker packages for the keyword held by the base class and shows them as a vertical
 * list that ends in a loading footer. loadData requests the current page through the repository. A
 * successful response goes to onPackagesLoaded, which replaces the adapter's items on page 1 or
 * appends them on later pages, then advances page and sets hasMore from the batch size. The
 * adapter reads hasMore when it binds the footer, and the base class's load-more listener calls
 * loadData again only while loading is false and hasMore is true.
 */
package app.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.source.StickerPkgDetailActivity;
import cn.ixtatia.hx.data.bean.PackageBean;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.source.PostRepository;

import app.glide.ext.GlideUtils;
import app.loadmore.LoadingViewHolder;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.packages.PackageListFragment2;

import java.util.ArrayList;
import java.util.List;

public class PackageSearchFragment extends SearchListFragment {

    public PackageAdapter adapter;

    /**
     * The query is stored under "words", the key SearchListFragment.onCreate reads back into
     * keyword, so the fragment has its keyword before its first load.
     */
    public static PackageSearchFragment newInstance(String query) {
        PackageSearchFragment fragment = new PackageSearchFragment();
        Bundle arg = new Bundle();
        arg.putString("words", query);

        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void initViews() {
        super.initViews();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PackageAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        // Set before the request so the load-more listener does not start a second request for the
        // same page while this one is running.
        loading = true;
        
        disposable = PostRepository.INSTANCE.searchPackage(keyword, page)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<PackageBean>>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        onLoadFinished();
                    }

                    @Override
                    public void onSuccess(BaseListResponse<PackageBean> t) {
                        // A response that arrives after the fragment was detached is dropped, so
                        // loading stays true and page is not advanced.
                        if (!isDetached()) {
                            onPackagesLoaded(t.getData());
                        }
                    }
                });
    }

    public void onPackagesLoaded(List<PackageBean> packages) {
        loading = false;
        // page still holds the page that was requested, because it is only incremented afterwards;
        // page 1 means a fresh search, so earlier results are discarded.
        if (page == 1) {
            adapter.replaceItems(packages);
        } else {
            adapter.appendItems(packages);
        }
        page ++;
        // A batch shorter than 20 is taken as the last page. For example, 12 results on page 2
        // leave page at 3 and hasMore false, which stops further loads and changes the footer. A
        // null batch is treated the same way.
        if (packages == null || packages.size() < 20) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    public class PackageAdapter extends RecyclerView.Adapter {
        public List<PackageBean> items = new ArrayList<>();

        public void appendItems(List<PackageBean> beans) {
            if (beans != null) {
                items.addAll(beans);
            }
            notifyDataSetChanged();
        }

        public void replaceItems(List<PackageBean> beans) {
            items.clear();
            appendItems(beans);
        }

        @Override
        public int getItemCount() {
            // One extra row is always reserved for the footer, so an empty result still shows one
            // row, the footer at position 0.
            return items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // the last position is the loading footer
            if (position == items.size()) {
                return -1;
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The footer row gets a LoadingViewHolder, so only package rows reach this branch and
            // position is a valid index into items.
            if (holder instanceof PackageListFragment2.PackageViewHolder) {
                PackageBean item = items.get(position);

                PackageListFragment2.PackageViewHolder viewHolder = (PackageListFragment2.PackageViewHolder) holder;

                GlideUtils.loadImageArgb(viewHolder.logoView, item.getPackageIco());
                viewHolder.nameView.setText(String.valueOf(item.getPackageTitle()));
                viewHolder.infoView.setText(String.valueOf(item.getPackageDesc()));

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StickerPkgDetailActivity.startWithBean(v.getContext(), item);
                    }
                });

                ((PackageListFragment2.PackageViewHolder) holder).topPadding.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            } else if (holder instanceof LoadingViewHolder) {
                ((LoadingViewHolder) holder).bindFooter(true, hasMore);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == -1) {
                return new LoadingViewHolder(parent);
            } else {
                return new PackageListFragment2.PackageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_pkg, parent, false));
            }
        }
    }
}
