/*
 * Searches users for the current keyword and lists them with avatar, styled nickname and follow
 * control, followed by a loading footer. loadData fetches the current page. onUsersLoaded replaces
 * the list on page 1 or appends on later pages, then advances page and sets hasMore from the batch
 * size. Tapping a row opens the detail screen for that user.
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
import cn.ixtatia.hx.android.ui.user.UserDetailActivity;
import cn.ixtatia.hx.android.ui.user.UserListActivity;
import cn.ixtatia.hx.data.bean.BaseUserInfo;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.source.PostRepository;

import app.glide.ext.GlideUtils;
import app.home.feed.PostViewHolder;
import app.loadmore.LoadingViewHolder;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.util.LinkRouter;

import java.util.ArrayList;
import java.util.List;

public class UserSearchFragment extends SearchListFragment {

    public UserAdapter adapter;

    /**
     * The query goes under "words", the key the base class reads into keyword in onCreate.
     */
    public static UserSearchFragment newInstance(String query) {
        UserSearchFragment fragment = new UserSearchFragment();
        Bundle arg = new Bundle();
        arg.putString("words", query);

        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void initViews() {
        super.initViews();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new UserAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        // Marks a request as running, so load-more waits for it to finish.
        loading = true;

        disposable = PostRepository.INSTANCE.searchUser(keyword, page)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<BaseUserInfo>>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        onLoadFinished();
                    }

                    @Override
                    public void onSuccess(BaseListResponse<BaseUserInfo> t) {
                        // A response that arrives after detaching is dropped, leaving loading true
                        // and page unchanged.
                        if (!isDetached()) {
                            onUsersLoaded(t.getData());
                        }
                    }
                });
    }

    public void onUsersLoaded(List<BaseUserInfo> users) {
        loading = false;
        // page is the page just fetched and is only incremented below, so 1 means a fresh search
        // that replaces old results.
        if (page == 1) {
            adapter.replaceItems(users);
        } else {
            adapter.appendItems(users);
        }
        page ++;
        // Fewer than 20 users, or none, marks the last page. For example, 20 users on page 1 keep
        // hasMore true and page becomes 2, while 7 users end further loading.
        if (users == null || users.size() < 20) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    public class UserAdapter extends RecyclerView.Adapter {
        public List<BaseUserInfo> items = new ArrayList<>();

        public void appendItems(List<BaseUserInfo> beans) {
            if (beans != null) {
                items.addAll(beans);
            }
            notifyDataSetChanged();
        }

        public void replaceItems(List<BaseUserInfo> beans) {
            items.clear();
            appendItems(beans);
        }

        @Override
        public int getItemCount() {
            // items.size() user rows plus one footer, so an empty search shows only the footer.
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
            if (holder instanceof UserListActivity.UserViewHolder) {
                // position is a valid index here because the footer at items.size() is bound in
                // the LoadingViewHolder branch. The top and bottom spacers show only on the first
                // and last user rows, so a single result shows both.
                final BaseUserInfo item = items.get(position);

                ((UserListActivity.UserViewHolder) holder).topMarginSpace.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                ((UserListActivity.UserViewHolder) holder).bottomMarginSpace.setVisibility(position == items.size() -1 ? View.VISIBLE : View.GONE);

                // The stored avatar value is passed through LinkRouter.toImageUrl before loading,
                // with a placeholder shown meanwhile.
                GlideUtils.loadUrlWithPlaceholder(((UserListActivity.UserViewHolder) holder).avatarImage, LinkRouter.toImageUrl(item.getAvatar()));
                ((UserListActivity.UserViewHolder) holder).nameText.setText(item.getNickname());

                ((UserListActivity.UserViewHolder) holder).followLayout.setUserInfo(item);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserDetailActivity.startWithUser(v.getContext(), item);
                    }
                });

                PostViewHolder.applyNicknameStyle(item, ((UserListActivity.UserViewHolder) holder).nameText, ((UserListActivity.UserViewHolder) holder).iconLayout);
            } else if (holder instanceof LoadingViewHolder) {
                ((LoadingViewHolder) holder).bindFooter(true, UserSearchFragment.this.hasMore);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // -1 is the footer type from getItemViewType; every other type is a user row.
            if (viewType == -1) {
                return new LoadingViewHolder(parent);
            } else {
                return new UserListActivity.UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false));
            }
        }
    }
}
