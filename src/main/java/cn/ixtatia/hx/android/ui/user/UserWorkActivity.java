/*
 * Shows the logged-in user's works in a three-column grid with paging and lets the user pick up to
 * a maximum, returning the picks as the work_list extra with RESULT_OK. Callers start it for
 * result with request code 25, optionally passing already picked works and a maximum. Pages come
 * from the user repository starting at page 1; each success replaces or appends adapter items and
 * advances the page. Load-more fetches the next page only while hasMore is true and no load is
 * running. The adapter reads selectedWorks when binding rows, and toggleSelection updates it.
 */
package cn.ixtatia.hx.android.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.android.ui.widget.loding.LoadMoreRecycleView;
import cn.ixtatia.hx.data.bean.PostDetailBean;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.source.PreferenceRepository;
import cn.ixtatia.hx.data.source.UserRepository;

import app.home.view.GridSpacingDecoration;
import app.loadmore.LoadingViewHolder;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.glide.ext.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class UserWorkActivity extends BaseActivity {

    public static final String OLD_WORK_EXTRA = "old_work";
    public static final String MAX_EXTRA = "max";

    /**
     * Single-pick mode: maximum 1 and no prior selection.
     */
    public static void launchForMax(Activity activity){
        Intent intent = new Intent(activity, UserWorkActivity.class);
        intent.putExtra(MAX_EXTRA,1);
        activity.startActivityForResult(intent, 25);
    }

    public static void launch(Activity activity,ArrayList<PostDetailBean> oldWorkList,int max){
        Intent intent = new Intent(activity, UserWorkActivity.class);
        intent.putExtra(OLD_WORK_EXTRA,oldWorkList);
        intent.putExtra(MAX_EXTRA,max);
        activity.startActivityForResult(intent, 25);
    }

    public static void launchFromFragment(Fragment fragment,ArrayList<PostDetailBean> oldWorkList,int max){
        Intent intent = new Intent(fragment.getContext(), UserWorkActivity.class);
        intent.putExtra(OLD_WORK_EXTRA,oldWorkList);
        intent.putExtra(MAX_EXTRA,max);
        fragment.startActivityForResult(intent, 25);
    }

    public class WorkViewHolder extends RecyclerView.ViewHolder {

        //缩略图
        public ImageView workImage,selectionImage;

        public WorkViewHolder(@NonNull View itemView) {
            super(itemView);
            workImage = itemView.findViewById(R.id.ivWork);
            selectionImage = itemView.findViewById(R.id.ivSelection);
        }
    }

    /**
     * Holds the loaded works plus one trailing footer row; view type -1 marks the footer, 0 a
     * work.
     */
    public class WorkAdapter extends RecyclerView.Adapter {

        public List<PostDetailBean> items = new ArrayList<>();

        /**
         * A null list adds nothing, but the whole list is still refreshed.
         */
        public void addItems(List<PostDetailBean> newItems){
            if(newItems != null){
                items.addAll(newItems);
            }
            notifyDataSetChanged();
        }

        public void replaceItems(List<PostDetailBean> newItems){
            items.clear();
            addItems(newItems);
        }

        @Override
        public int getItemCount() {
            // One more than the items for the footer, so an empty list still shows one row.
            return items.size()+1;
        }

        @Override
        public int getItemViewType(int position) {
            if(position == items.size()){
                return -1;
            }else{
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            if(holder instanceof WorkViewHolder){
                final PostDetailBean bean = items.get(position);
                if(bean.getImages() != null && bean.getImages().size() > 0) {
                    // Only the first image's thumbnail is shown.
                    GlideUtils.loadImageRgbCircle(((WorkViewHolder)holder).workImage, bean.getImages().get(0).getThumb());
                }
                ((WorkViewHolder) holder).selectionImage.setVisibility(View.VISIBLE);
                ((WorkViewHolder) holder).selectionImage.setSelected(selectedWorks.contains(bean));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleSelection(bean,position);
                    }
                });
            }else if(holder instanceof LoadingViewHolder){
                ((LoadingViewHolder)holder).bindFooter(true,hasMore);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            if(viewType == -1){
                return new LoadingViewHolder(viewGroup);
            }else{
                return new WorkViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_work,viewGroup,false));
            }
        }
    }

    public WorkAdapter adapter;

    public LoadMoreRecycleView recyclerView;

    public TextView countView;

    public Long userId = 0L;

    /**
     * Stays 9 unless the intent carries MAX_EXTRA.
     */
    public int maxCount = 9;

    public ArrayList<PostDetailBean> selectedWorks = new ArrayList<>();

    /**
     * With maxCount 3 and three works selected, tapping a fourth shows the limit toast and changes
     * nothing.
     */
    public void toggleSelection(PostDetailBean bean,int position){
        // a full selection still allows removing an already selected work
        if(!selectedWorks.contains(bean) && selectedWorks.size() == maxCount) {
            showToast(String.format(getString(R.string.work_max),maxCount));
            return;
        }
        if(selectedWorks.contains(bean)){
            selectedWorks.remove(bean);
        }else{
            selectedWorks.add(bean);
        }
        // Only work rows are refreshed; the last adapter index is the footer.
        if(position < adapter.getItemCount()-1){
            adapter.notifyItemChanged(position);
        }
        countView.setText(String.valueOf(selectedWorks.size()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransitionType(2);
        setStatusBarColor(0xFFFFFFFF);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_work);
        if(getIntent() != null){
            if(getIntent().hasExtra(MAX_EXTRA)) {
                maxCount = getIntent().getIntExtra(MAX_EXTRA, 9);
            }
            if(getIntent().getSerializableExtra(OLD_WORK_EXTRA) != null){
                selectedWorks.addAll((ArrayList<PostDetailBean>) getIntent().getSerializableExtra(OLD_WORK_EXTRA));
            }
        }
        // Requires stored login user info; its id selects whose works are listed.
        userId = PreferenceRepository.INSTANCE.getLoginUserInfo().getUserId();
        findViewById(R.id.ivBack).setOnClickListener(finishClickListener);
        recyclerView = findViewById(R.id.rvWorkList);
        countView = findViewById(R.id.tvCount);
        countView.setText(String.valueOf(selectedWorks.size()));
        GridLayoutManager layoutManager = new GridLayoutManager(this,3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the load-more footer spans the whole row
                if(adapter.getItemViewType(position) == -1){
                    return 3;
                }else{
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(3,12,this));

        recyclerView.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Guards against duplicate or past-the-end requests when scroll callbacks fire
                // repeatedly.
                if(hasMore && !loading){
                    loadWorks();
                }
            }
        });
        adapter = new WorkAdapter();
        recyclerView.setAdapter(adapter);

        findViewById(R.id.tvDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns the whole selection, including prior works passed in by the caller.
                intent.putExtra("work_list",selectedWorks);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        reloadWorks();
    }

    public Disposable loadDisposable = null;

    public Disposable pendingDisposable = null;

    /**
     * Next page to request, starting at 1; only a successful load advances it.
     */
    public int page = 1;

    public boolean hasMore = true;

    public boolean loading = false;

    public void loadWorks(){
        // Set before the request so load-more ignores scrolls until onLoadFailed or onLoadSuccess
        // clears it.
        loading = true;
        loadDisposable = UserRepository.INSTANCE.userWorkList(userId,page)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<PostDetailBean>>() {
                    @Override
                    public void onFailure(String code, String message) {
                        onLoadFailed();
                    }

                    @Override
                    public void onSuccess(BaseListResponse<PostDetailBean> s) {
                        // Skips the adapter update once the screen is finishing; loading then
                        // stays true.
                        if(!isFinishing()){
                            onLoadSuccess(s.getData());
                        }
                    }
                });
    }

    /**
     * A failed first page ends paging; a failed later page keeps hasMore true, and since page did
     * not advance, the next load-more retries the same page.
     */
    public void onLoadFailed(){
        loading = false;
        if(page == 1){
            hasMore = false;
        }else {
            hasMore = true;
        }
    }

    /**
     * Page 1 replaces any items, later pages append. Fewer than 20 results ends paging: page 2
     * returning 13 works sets page to 3 and hasMore to false.
     */
    public void onLoadSuccess(List<PostDetailBean> workList) {
        loading = false;
        if (page == 1) {
            adapter.replaceItems(workList);
        } else {
            adapter.addItems(workList);
        }
        page++;
        if(workList.size()<20){
            hasMore = false;
        }else {
            hasMore = true;
        }
    }

    /**
     * Resets to page 1 so the success handler replaces rather than appends.
     */
    public void reloadWorks(){
        page = 1;
        loadWorks();
    }

    @Override
    public void onDestroy() {
        // Disposes pending requests so their callbacks do not touch the destroyed screen.
        if(loadDisposable != null && !loadDisposable.isDisposed()){
            loadDisposable.dispose();
        }
        if(pendingDisposable != null && !pendingDisposable.isDisposed()){
            pendingDisposable.dispose();
        }
        super.onDestroy();
    }
}
