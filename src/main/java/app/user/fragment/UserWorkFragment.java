/*
 * Shows one user's works by reusing SearchWorkFragment's list and changing only where pages come
 * from. onCreate reads the id that newInstance stored under "user_id". loadData fetches the
 * current page of userWorkList for that id and passes the raw item list to onDataLoaded. A failure
 * goes to retryLoad, while page and hasMore stay in the parent.
 */
package app.user.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.ixtatia.hx.data.bean.PostDetailBean;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.source.UserRepository;

import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.search.SearchWorkFragment;

public class UserWorkFragment extends SearchWorkFragment{

    public Long userId = 0L;

    public static UserWorkFragment newInstance(Long userId) {
        UserWorkFragment fragment = new UserWorkFragment();
        Bundle args = new Bundle();
        args.putLong("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        if(getArguments() != null){
            // With no arguments the id stays 0 and is sent as is.
            userId = getArguments().getLong("user_id", 0);
        }

    }

    @Override
    public void initViews(){
        super.initViews();
    }

    @Override
    public void loadData(){

        loading = true;

        loadDisposable = UserRepository.INSTANCE.userWorkList(userId, page)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<PostDetailBean>>() {
                    @Override
                    public void onSuccess(BaseListResponse<PostDetailBean> result){
                        // A page that arrives after the fragment is detached is ignored; otherwise
                        // only getData() is passed on, so onDataLoaded receives the list exactly
                        // as the response holds it, which may be null.
                        if(!isDetached()){
                            onDataLoaded(result.getData());
                        }
                    }
                    @Override
                    public void onFailure(String code, String msg){
                        retryLoad();
                    }
                });
    }
}
