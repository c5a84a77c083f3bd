/*
 * Lists the sticker packages a user has kept, from one of two sources chosen by login state: a
 * server favorites list when logged in, or the packages stored in the local database otherwise.
 * loadPackages picks the source on lazy load and replaces the adapter's rows; tapping a row's
 * collect icon toggles the same source through collectItem. Bus events 33 and 34 set the local
 * collected flag of a package found by id. The inner adapter owns the list, while the fragment
 * keeps the load and toggle subscriptions and releases them in onDestroy.
 */
package app.packages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.SessionManager;
import app.event.bus.RxBus;
import app.glide.ext.GlideUtils;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.ui.base.BaseFragment;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.source.StickerPkgDetailActivity;
import cn.ixtatia.hx.android.ui.widget.loding.LoadMoreRecycleView;
import cn.ixtatia.hx.android.ui.widget.ptr.HxPtrFrameLayout;
import cn.ixtatia.hx.data.bean.PackageBean;
import cn.ixtatia.hx.data.bean.PkgFavoriteBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.source.ElePackageRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

public class PackageListFragment extends BaseFragment {
    /**
     * Pull-to-refresh is turned off in initViews, so the list is not reloaded by pulling.
     */
    public HxPtrFrameLayout refreshLayout;
    public LoadMoreRecycleView recyclerView;
    public PackageAdapter adapter;
    /**
     * Holds only the latest list load; each call to loadPackages overwrites it.
     */
    public Disposable packageDisposable = null;
    /**
     * Favorite add and remove requests can run at the same time, so they are gathered here and all
     * cleared together in onDestroy.
     */
    private final CompositeDisposable favoriteDisposables = new CompositeDisposable();
    public static PackageListFragment newInstance() {
        return new PackageListFragment();
    }

    @Override
    public void onResumeAgain() {

    }

    private void loadPackages() {
        // The same login check is made in collectItem, so the source a list came from is also the
        // one a tap toggles.
        if (PreferenceRepository.INSTANCE.isUserLogin()) {
            loadFavoritePackages();
        } else {
            loadCollectedPackages();
        }
    }

    // packages collected locally while not logged in
    private void loadCollectedPackages() {
        // The emitted value is ignored by apply; it only starts the chain so that the database
        // read runs on the io scheduler.
        packageDisposable = Flowable.just(20)
                .map(new Function<Integer, List<PackageBean>>() {
                    @Override
                    public List<PackageBean> apply(Integer ignored) throws Exception {
                        List<PackageBean> results = SessionManager.getSession().getPackageBeanDao().loadAll();
                        // Every stored row counts as collected, so the flag is set before display
                        // to make each collect icon show as selected.
                        for (PackageBean packageBean : results) {
                            packageBean.setCollect(true);
                        }
                        return results;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<List<PackageBean>>() {
                    @Override
                    public void onNext(List<PackageBean> packageBeans) {
                        if(isDetached() || isDisposed()){
                            return;
                        }
                        // replaceItems clears the old rows first, so an empty table leaves an
                        // empty list.
                        adapter.replaceItems(packageBeans);
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private void loadFavoritePackages() {
        packageDisposable = ElePackageRepository.INSTANCE.favoritePkgList()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<PkgFavoriteBean>>() {
                    @Override
                    public void onFailure(String errorCode, String message) {

                    }

                    @Override
                    public void onSuccess(BaseResponse<PkgFavoriteBean> response) {
                        if(isDetached() || isDisposed()){
                            return;
                        }
                        // Normal packages come first, then gif packages; for 2 normal and 1 gif
                        // the list has 3 rows in that order, and missing data gives an empty list
                        // that clears the adapter.
                        List<PackageBean> packages = new ArrayList<>();
                        if(response.getData() != null){
                            if(response.getData().getNormal() != null){
                                packages.addAll(response.getData().getNormal());
                            }
                            if(response.getData().getGif() != null){
                                packages.addAll(response.getData().getGif());
                            }
                        }
                        adapter.replaceItems(packages);
                    }
                });
    }

    private void observeEvents(){
        // The subscription is stored in the disposable field, which this class does not declare.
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
                            // Events arriving after the fragment is detached are ignored.
                            if(isDetached()) return;
                            int msgType = rxMessages.getType();
                            // 33 marks a package as collected, 34 as no longer collected
                            switch (msgType){
                                case 33:
                                case 34:
                                    // The payload must be a Long package id; any other type throws
                                    // in the cast and is swallowed, leaving pkgId null so the
                                    // event is dropped.
                                    Long pkgId = null;
                                    try {
                                        pkgId =  (Long) rxMessages.getObject();
                                    }catch (Exception ignored){

                                    }
                                    if(pkgId == null){
                                        return;
                                    }
                                    switch (msgType){
                                        case 34:
                                            // updateCollect changes only the local collected flag,
                                            // not the server favorite flag.
                                            adapter.updateCollect(pkgId, false);
                                            break;
                                        case 33:
                                            adapter.updateCollect(pkgId, true);
                                            break;
                                    }
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * The position is the one captured when the row was bound.
     */
    private void collectItem(final int position){
        if(PreferenceRepository.INSTANCE.isUserLogin()){
            toggleFavorite(position);
        }else{
            toggleLocalCollect(position);
        }
    }

    /**
     * Local toggle: deletes the row by package id or inserts the whole bean, and updates the flag
     * and the row right away on the calling thread.
     */
    private void toggleLocalCollect(int position){
        PackageBean packageBean = adapter.getItem(position);
        if(packageBean.isCollect()){
            SessionManager.getSession().getPackageBeanDao().deleteByKey(packageBean.getPackageId());
            packageBean.setCollect(false);
        }else{
            SessionManager.getSession().getPackageBeanDao().insert(packageBean);
            packageBean.setCollect(true);
        }
        // Rebinding the row makes the collect icon match the new flag.
        adapter.notifyItemChanged(position);
    }

    /**
     * Server toggle: the direction follows the current favorite flag, and the flag and row change
     * only after the request emits a response, so on error the row stays as it was.
     */
    private void toggleFavorite(final int position){
        final PackageBean packageBean = adapter.getItem(position);
        if(!packageBean.isPkgIsfav()){
            favoriteDisposables.add(ElePackageRepository.INSTANCE.favoritePkg(packageBean.getPackageId())
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new DisposableSubscriber<BaseResponse>() {
                        @Override
                        public void onNext(BaseResponse baseResponse) {
                            // A response that arrives after detaching leaves the bean and row
                            // untouched.
                            if(isDetached()){
                                return;
                            }
                            packageBean.setPkgIsfav(true);
                            adapter.notifyItemChanged(position);
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }else{
            favoriteDisposables.add(ElePackageRepository.INSTANCE.removeFavoritePkg(packageBean.getPackageId())
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new DisposableSubscriber<BaseResponse>() {
                        @Override
                        public void onNext(BaseResponse baseResponse) {
                            if(isDetached()){
                                return;
                            }
                            packageBean.setPkgIsfav(false);
                            adapter.notifyItemChanged(position);
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }
    }

    @Override
    public void initViews() {
        refreshLayout = rootView.findViewById(R.id.ptrView);
        refreshLayout.setEnabled(false);
        recyclerView = rootView.findViewById(R.id.rvPkgList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The load-more callback does nothing, so the list is never extended by scrolling.
        recyclerView.setLoadingData(new LoadMoreRecycleView.LoadMoreListener() {
            @Override
            public void onLoadMore() {

            }
        });
        adapter = new PackageAdapter();
        recyclerView.setAdapter(adapter);
        // Events are observed only after the adapter exists, because the handler calls into it.
        observeEvents();
    }

    @Override
    public void onLazyLoad() {
        loadPackages();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sticker_list;
    }


    @Override
    public void onDestroy() {
        // The list load and any pending favorite toggles are released here.
        favoriteDisposables.clear();
        // The field is cleared after disposing so no stale reference is kept.
        if(packageDisposable != null && !packageDisposable.isDisposed()){
            packageDisposable.dispose();
            packageDisposable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }




    /**
     * Holds the views of one package row; the top padding space is toggled per position.
     */
    public class PackageViewHolder extends RecyclerView.ViewHolder {
        public ImageView collectIcon, logoImage;
        public Space topPadding;
        public TextView nameText;

        public PackageViewHolder(@NonNull View itemView) {
            super(itemView);
            collectIcon = itemView.findViewById(R.id.ivCollect);
            topPadding = itemView.findViewById(R.id.vTopPadding);
            logoImage = itemView.findViewById(R.id.ivPkgLogo);
            nameText = itemView.findViewById(R.id.tvPkgName);
        }
    }

    /**
     * Raw adapter type; onBindViewHolder checks the holder's type before casting.
     */
    public class PackageAdapter extends RecyclerView.Adapter {
        public List<PackageBean> items = new ArrayList<>();

        public void addItems(List<PackageBean> addition) {
            if (addition != null) {
                items.addAll(addition);
            }
            // The whole list is redrawn even when addition is null.
            notifyDataSetChanged();
        }

        /**
         * The row is found through indexOf with a probe bean that holds only the id, so which row
         * matches depends on PackageBean's equals; no match (-1) leaves the list untouched.
         */
        public void updateCollect(Long pkgId, boolean isCollect){
            PackageBean sticker = new PackageBean();
            sticker.setPackageId(pkgId);
            int index = items.indexOf(sticker);
            if(index >=0){
                PackageBean theSticker = items.get(index);
                theSticker.setCollect(isCollect);
                notifyItemChanged(index);
            }
        }

        public PackageBean getItem(int index){
            return items.get(index);
        }

        /**
         * The parameter shadows the field, so this.items is the list being cleared and refilled.
         */
        public void replaceItems(List<PackageBean> items) {
            this.items.clear();
            addItems(items);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
            if (viewHolder instanceof PackageViewHolder) {
                final PackageBean item = items.get(position);
                PackageViewHolder holder = (PackageViewHolder) viewHolder;
                GlideUtils.loadImageArgb(holder.logoImage, item.getPackageIco());
                holder.nameText.setText(String.valueOf(item.getPackageTitle()));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StickerPkgDetailActivity.startFromCollect(v.getContext(), item);
                    }
                });
                // Only the first row shows the top spacing.
                holder.topPadding.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                // The icon is selected when either the local collected flag or the server favorite
                // flag is set, so one icon serves both sources.
                holder.collectIcon.setSelected(item.isCollect() || item.isPkgIsfav());
                holder.collectIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the bound position on to collectItem, which picks the local or
                        // server toggle.
                        collectItem(position);
                    }
                });
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new PackageViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_sticker_collect_pkg, viewGroup, false));
        }
    }

}
