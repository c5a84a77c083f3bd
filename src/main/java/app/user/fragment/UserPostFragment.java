/*
 * Shows one user's posts by reusing PostSearchFragment's list and changing only where pages come
 * from. newInstance stores the id, and onCreate reads it back before loadData runs. loadData
 * requests the current page of userPostList for that id. A success is handed to processPosts and a
 * failure to retryLoad, so paging state stays in the parent.
 */
package app.user.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.ixtatia.hx.data.bean.PostDetailBean;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.source.UserRepository;

import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.search.PostSearchFragment;

public class UserPostFragment extends PostSearchFragment {

    public Long userId = 0L;

    public static UserPostFragment newInstance(Long userId) {
        UserPostFragment fragment = new UserPostFragment();
        Bundle args = new Bundle();
        args.putLong("user_id", userId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        if(getArguments() != null){
            // Without arguments the id stays 0, and requests are made for user 0.
            userId = getArguments().getLong("user_id", 0);
        }

    }

    @Override
    public void initViews(){
        super.initViews();

    }

    @Override
    public void loadData(){

        // Flags a request in flight before the call starts; the parent's processing is left to
        // reset it.
        loading = true;
        loadDisposable = UserRepository.INSTANCE.userPostList(userId, page)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<PostDetailBean>>() {
                    @Override
                    public void onSuccess(BaseListResponse<PostDetailBean> data){
                        processPosts(data);
                    }

                    @Override
                    public void onFailure(String code, String msg){
                        retryLoad();
                    }
                });

    }

}
