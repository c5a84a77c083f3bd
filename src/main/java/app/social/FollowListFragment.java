/*
 * Shows the paged list of accounts a given user follows, reusing the parent's user list and
 * paging. onCreate reads the user id from the arguments set by newInstance; loadData then asks the
 * repository for the current page. Success hands the batch to onUsersLoaded, and failure calls
 * onLoadFinished.
 */
package app.social;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.ixtatia.hx.data.bean.BaseUserInfo;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.source.UserRepository;

import app.search.UserSearchFragment;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;

public class FollowListFragment extends UserSearchFragment {
    /**
     * Stays 0 when the fragment was built without arguments or without the "userId" key.
     */
    public Long userId = 0L;

    public static FollowListFragment newInstance(long userId) {
        FollowListFragment fragment = new FollowListFragment();
        Bundle args = new Bundle();
        args.putLong("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadData() {
        loading = true;
        // The request uses the inherited page counter. The parent's paging state is advanced by
        // onUsersLoaded or onLoadFinished, not here.
        loadDisposable = UserRepository.INSTANCE.userFollowList(userId, page).compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseListResponse<BaseUserInfo>>() {
            @Override
            public void onFailure(String code, String message) {
                onLoadFinished();
            }

            @Override
            public void onSuccess(BaseListResponse<BaseUserInfo> baseUserInfoBaseListResponse) {
                onUsersLoaded(baseUserInfoBaseListResponse.getData());
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getLong("userId", 0);
        }
    }
}
