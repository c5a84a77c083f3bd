/*
 * Shows a paged list of either the users a given user follows or that user's fans, chosen by the
 * type extra (1 for follows, anything else for fans). onCreate reads the extras, sets the title
 * and loads page 1. Further pages are requested when the list's load-more listener fires, hasMore
 * is set and no request is running. Each successful page replaces or extends the adapter's items
 * and advances page, and a short page ends paging. The adapter adds one footer row after the users
 * that shows the loading state from hasMore, and tapping a user opens UserDetailActivity for that
 * user.
 */
package cn.ixtatia.hx.android.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.android.ui.widget.UserFollowLayout;
import cn.ixtatia.hx.android.ui.widget.loding.LoadMoreRecycleView;
import cn.ixtatia.hx.data.bean.BaseUserInfo;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.source.UserRepository;

import app.loadmore.LoadingViewHolder;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.glide.ext.GlideUtils;
import app.home.feed.PostViewHolder;
import app.util.LinkRouter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class UserListActivity extends BaseActivity {
    public final static String EXTRA_TYPE = "type";
    public final static String EXTRA_USER_ID = "user_id";

    // 1: follow list, otherwise fans list
    public int listType = 1;
    public LoadMoreRecycleView recyclerView;
    public UserListAdapter adapter;
    /**
     * Defaults to -1 when the launcher passes no id.
     */
    public Long userId = -1l;

    /**
     * Holds only the latest request; it is disposed in onDestroy.
     */
    public Disposable requestDisposable = null;

    /**
     * Next page to request, starting at 1; page 1 replaces the list and later pages append to it.
     */
    public int page = 1;
    public boolean hasMore = true;
    /**
     * True while a request is in flight; stops onLoadMore from starting a second request at the
     * same time.
     */
    public boolean loading = false;

    public static void startUserList(Context context, Long userId, int type) {
        Intent intent = new Intent(context, UserListActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransitionType(2);
        setTransparentStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        if (getIntent() != null) {
            // A missing type defaults to 1, the follow list.
            listType = getIntent().getIntExtra(EXTRA_TYPE, 1);
            userId = getIntent().getLongExtra(EXTRA_USER_ID, -1);
        }
        findViewById(R.id.ivBack).setOnClickListener(finishClickListener);
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(listType == 1 ? R.string.user_list_follow : R.string.user_list_fans);
        recyclerView = findViewById(R.id.rvUserList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadingData(new LoadMoreRecycleView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Skips load-more once the last page has been reached or while a request is still
                // running.
                if (hasMore && !loading) {
                    loadPage();
                }
            }
        });
        adapter = new UserListAdapter();
        recyclerView.setAdapter(adapter);
        refresh();
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Resets only the page number; the page 1 result then replaces the whole list.
        page = 1;
        loadPage();
    }

    private void loadPage() {
        // Any type other than 1 loads fans.
        if (listType == 1) {
            //关注列表
            loadFollows();
        } else {
            //粉丝列表
            loadFans();
        }
    }

    /**
     * 加载粉丝列表
     */
    private void loadFans() {
        // Set before subscribing; appendUsers or finishLoading clears it.
        loading = true;
        requestDisposable = UserRepository.INSTANCE.userFansList(userId, page)
                .compose(RxSchedulers.<BaseListResponse<BaseUserInfo>>applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<BaseUserInfo>>() {
                    @Override
                    public void onSuccess(BaseListResponse<BaseUserInfo> response) {
                        appendUsers(response.getData());
                    }

                    @Override
                    public void onFailure(String errorMessage, String errorCode) {
                        finishLoading();
                    }
                });
    }

    /**
     * 加载关注列表
     */
    private void loadFollows() {
        loading = true;
        requestDisposable = UserRepository.INSTANCE.userFollowList(userId, page)
                .compose(RxSchedulers.<BaseListResponse<BaseUserInfo>>applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<BaseUserInfo>>() {
                    @Override
                    public void onSuccess(BaseListResponse<BaseUserInfo> response) {
                        appendUsers(response.getData());
                    }

                    @Override
                    public void onFailure(String errorMessage, String errorCode) {
                        finishLoading();
                    }
                });

    }

    /**
     * 加载数据完成
     */
    private void finishLoading() {
        // After a failed first page no further loading is attempted; after a failed later page
        // hasMore stays true and page was not advanced, so the next load-more asks for the same
        // page again.
        loading = false;
        if (page == 1) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    /**
     * 加载到了数据
     */
    private void appendUsers(List<BaseUserInfo> list) {
        // Cleared before the finishing check so the flag is reset even when the result is dropped.
        loading = false;
        if (isFinishing()) {
            return;
        }
        if (page == 1) {
            adapter.replaceItems(list);
        } else {
            adapter.appendItems(list);
        }
        // Advanced only on success, so the next request asks for the following page.
        page++;
        // A page of fewer than 20 users is taken as the last. Example: 20 users on page 1 set page
        // to 2 and keep hasMore; 7 users on page 2 set page to 3 and stop paging.
        if (list.size() < 20) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    @Override
    public void onDestroy() {
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        super.onDestroy();
    }

    public class UserListAdapter extends RecyclerView.Adapter {
        public List<BaseUserInfo> items = new ArrayList<>();

        /**
         * Clears and then appends, so a null list leaves the adapter empty.
         */
        public void replaceItems(List<BaseUserInfo> items) {
            this.items.clear();
            appendItems(items);
        }

        public void appendItems(List<BaseUserInfo> items) {
            if (items != null) {
                this.items.addAll(items);
            }
            // Notifies even when nothing was added, so the footer rebinds with the current
            // hasMore.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // One extra row for the footer, so an empty list still shows it.
            return items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The position just past the last user, for example 3 with three users, is the footer
            // and gets view type -1.
            if (position == items.size()) {
                return -1;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The footer row is bound with the current hasMore, so it reflects the outcome of the
            // last load.
            if(holder instanceof LoadingViewHolder){
                //底部加载
                ((LoadingViewHolder)holder).bindFooter(true,hasMore);
                return;
            }
            final BaseUserInfo info = items.get(position);
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            // The spacers pad the top of the first row and the bottom of the last user row only.
            userViewHolder.topMarginSpace.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            userViewHolder.bottomMarginSpace.setVisibility(position == items.size() - 1 ? View.VISIBLE : View.GONE);
            GlideUtils.loadUrlWithPlaceholder(userViewHolder.avatarImage, LinkRouter.toImageUrl(info.getAvatar()));
            userViewHolder.nameText.setText(info.getNickname());
            userViewHolder.followLayout.setUserInfo(info);
            // info is final, so the listener opens the profile of the user bound at this position.
            userViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开用户页
                    UserDetailActivity.startWithUser(v.getContext(), info);
                }
            });
            PostViewHolder.applyNicknameStyle(info, userViewHolder.nameText, userViewHolder.iconLayout);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // -1 matches the footer type from getItemViewType; every other type inflates an
            // item_user row.
            if(viewType==-1){
                return new LoadingViewHolder(parent);
            }else{
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false);
                return new UserViewHolder(view);
            }
        }
    }

    /**
     * Caches the views of one item_user row, where vFollow is a UserFollowLayout.
     */
    public static class UserViewHolder extends RecyclerView.ViewHolder {
        public Space topMarginSpace, bottomMarginSpace;
        public ImageView avatarImage;
        public TextView nameText;
        public UserFollowLayout followLayout;
        public LinearLayout iconLayout;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            topMarginSpace = itemView.findViewById(R.id.vTopMargin);
            bottomMarginSpace = itemView.findViewById(R.id.vBottomMargin);
            avatarImage = itemView.findViewById(R.id.ivUserAvatar);
            nameText = itemView.findViewById(R.id.tvUserName);
            followLayout = itemView.findViewById(R.id.vFollow);
            iconLayout = itemView.findViewById(R.id.llUserIcon);
        }
    }
}
