/*
 * Shows the fragment_user screen with a list of twenty unbound rows inflated from
 * item_home_normal. The list's load-more callback and the onResumeAgain and onLazyLoad hooks do
 * nothing, so no data is requested.
 */
package app.user.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.widget.loding.LoadMoreRecycleView;

import app.ui.base.BaseFragment;

public class UserInfoFragment extends BaseFragment {
    public LoadMoreRecycleView userInfoList;

    @Override
    public int getLayoutId(){
        return R.layout.fragment_user;
    }

    @Override
    public void initViews(){
        // rvUserInfo is looked up in rootView, so this needs rootView to already hold the
        // fragment_user layout.
        userInfoList = rootView.findViewById(R.id.rvUserInfo);
        userInfoList.setLayoutManager(new LinearLayoutManager(getContext()));

        userInfoList.setLoadingData(new LoadMoreRecycleView.LoadingData() {
            @Override
            public void onLoadMore() {

            }
        });

        userInfoList.setAdapter(new PlaceholderAdapter());
    }

    @Override
    public void onResumeAgain(){

    }

    @Override
    public void onLazyLoad(){

    }

    public class PlaceholderAdapter extends RecyclerView.Adapter<PlaceholderHolder>{

        @Override
        public int getItemCount() {
            // Always reports twenty rows, whatever data exists.
            return 20;
        }

        @NonNull
        @Override
        public PlaceholderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PlaceholderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_normal, parent, false));
        }

        /**
         * Nothing is bound, so each row keeps the defaults from item_home_normal.
         */
        @Override
        public void onBindViewHolder(@NonNull PlaceholderHolder holder, int position){

        }

    }

    public class PlaceholderHolder extends RecyclerView.ViewHolder{

        public PlaceholderHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
}
