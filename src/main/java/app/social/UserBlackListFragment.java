/*
 * Shows the paged block list for a given user, with a tap to open a profile and an unblock action
 * behind a confirm dialog. loadData fetches the current page, and appendUsers replaces or extends
 * the adapter list, advances the page and sets hasMore. The adapter appends one footer row after
 * the users, and the footer shows the loading state from hasMore. Unblocking goes through
 * RemoveBlackClickListener and RemoveBlackCallback back to unblockUser, which removes the row once
 * the server call succeeds.
 */
package app.social;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.user.UserDetailActivity;
import cn.ixtatia.hx.data.bean.BaseUserInfo;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.source.UserRepository;

import app.search.SearchListFragment;
import app.ui.dialog.ConfirmDialog;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.loadmore.LoadingViewHolder;
import app.glide.ext.GlideUtils;
import app.util.LinkRouter;

import java.util.ArrayList;
import java.util.List;

public class UserBlackListFragment extends SearchListFragment {
    public BlackUserAdapter adapter;

    /**
     * Stays 0 when no "userId" argument was supplied; onCreate reads it before any load.
     */
    public Long userId = 0L;

    public static UserBlackListFragment newInstance(long userId) {
        UserBlackListFragment fragment = new UserBlackListFragment();
        Bundle args = new Bundle();
        args.putLong("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews() {
        super.initViews();
        
        // super.initViews runs first because it supplies the recyclerView set up here.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BlackUserAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        loading = true;
        disposable = UserRepository.INSTANCE.userBlackList(userId,page).compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseListResponse<BaseUserInfo>>() {
            @Override
            public void onFailure(String code, String message) {
                onLoadFinished();
            }

            @Override
            public void onSuccess(BaseListResponse<BaseUserInfo> baseListResponse) {
                // A response that arrives after detach is not applied, so loading stays true and
                // page is not advanced.
                if(!isDetached()){
                    appendUsers(baseListResponse.getData());
                }
            }
        });
    }

    /**
     * Page 1 replaces the list, and later pages append to it. The page counter is then advanced
     * either way, so page 1 with 20 rows leads to a request for page 2.
     */
    public void appendUsers(List<BaseUserInfo> users) {
        loading = false;
        if(page == 1){
            adapter.setUsers(users);
        }else{
            adapter.addUsers(users);
        }

        page++;

        // A missing batch or one shorter than 20 is taken as the last page. For example, 20 rows
        // keep hasMore true and 7 rows set it false.
        if(users == null || users.size() < 20){
            hasMore = false;
        }else{
            hasMore = true;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getLong("userId",0);
        }
    }

    public class BlackUserAdapter extends RecyclerView.Adapter{
        public List<BaseUserInfo> users = new ArrayList<>();
        public ConfirmDialog confirmDialog;

        /**
         * A null batch adds nothing but still refreshes the list, so the footer is bound again
         * with the current hasMore.
         */
        public void addUsers(List<BaseUserInfo> users){
            if(users != null){
                this.users.addAll(users);
            }
            notifyDataSetChanged();
        }

        public void setUsers(List<BaseUserInfo> users){
            this.users.clear();
            addUsers(users);
        }

        /**
         * The user is read at call time from the stored position. The row is removed only after
         * the server accepts; on failure the list is left unchanged.
         */
        public void unblockUser(int position){
            BaseUserInfo user = users.get(position);
            UserRepository.INSTANCE.unBlcak(user.getUserId()).compose(RxSchedulers.applySchedulers()).subscribe(new BaseSubscriber<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse baseResponse) {
                    // The row is looked up again, as others may have gone meanwhile; the rows
                    // below are bound again so their listeners hold their new positions.
                    int index = users.indexOf(user);
                    users.remove(index);
                    notifyItemRemoved(index);
                    // The count is the rows from the removed index to the end. For example,
                    // removing index 1 of 4 leaves 3 users and rebinds positions 1 and 2, while
                    // the footer's move is covered by notifyItemRemoved.
                    notifyItemRangeChanged(index, users.size() - index);
                }

                @Override
                public void onFailure(String code, String message) {

                }
            });
        }

        @Override
        public int getItemCount() {
            // The extra item is the footer, so an empty list still has one row. For 3 users,
            // positions 0 to 2 are users and 3 is the footer.
            return users.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // View type -1 marks the footer and 0 marks a user row; onCreateViewHolder picks the
            // holder on the same values.
            if(position == users.size()){
                return -1;
            }else{
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof BlackUserViewHolder){
                BaseUserInfo user = users.get(position);
                BlackUserViewHolder userViewHolder = (BlackUserViewHolder) holder;
                // The spacers show only on the first and last user rows, so with 3 users the top
                // one appears at position 0 and the bottom one at position 2.
                userViewHolder.topMargin.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                userViewHolder.bottomMargin.setVisibility(position == users.size() - 1 ? View.VISIBLE : View.GONE);
                GlideUtils.loadUrlWithPlaceholder(userViewHolder.avatar, LinkRouter.toImageUrl(user.getAvatar()));
                userViewHolder.nameText.setText(user.getNickname());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserDetailActivity.startWithUser(v.getContext(), user);
                    }
                });
                // The listener keeps the position from this bind (bound again when a row above
                // goes). unblockUser uses it to pick the user.
                userViewHolder.blackText.setOnClickListener(new RemoveBlackClickListener(this, holder, position));
            }else if(holder instanceof LoadingViewHolder){
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                // The footer shows whether more pages are expected, based on the hasMore value set
                // by appendUsers.
                loadingViewHolder.bindFooter(true, hasMore);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if(viewType == -1){
                return new LoadingViewHolder(parent);
            }else{
                return new BlackUserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_black, parent, false));
            }
        }
    }

    public static class BlackUserViewHolder extends RecyclerView.ViewHolder{
        public Space topMargin;
        public Space bottomMargin;
        public ImageView avatar;
        public TextView nameText;
        public TextView blackText;

        public BlackUserViewHolder(@NonNull View itemView) {
            super(itemView);
            topMargin = (Space) itemView.findViewById(R.id.vTopMargin);
            bottomMargin = (Space) itemView.findViewById(R.id.vBottomMargin);
            avatar = (ImageView) itemView.findViewById(R.id.ivUserAvatar);
            nameText = (TextView) itemView.findViewById(R.id.tvUserName);
            blackText = itemView.findViewById(R.id.tvBlack);
        }
    }
}
