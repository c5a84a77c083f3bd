/*
 * Shows the user's favourited sticker packages in a four-column grid, split into a still section
 * and an animated section, each introduced by a header row. On lazy load the list comes from the
 * server when the user is logged in, otherwise from the local package table. In both cases the
 * headers are synthetic PackageBean entries with ids -1 and -2, which PkgAdapter turns into
 * full-width title rows. Tapping a package stores it as the selected package and posts an RxBus
 * event. In manage mode each package instead shows a delete button that unfavourites it remotely
 * or locally and posts an uncollect event.
 */
package app.zenmenia.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.base.LoadingFragment;
import app.database.SessionManager;
import app.event.bus.RxBus;
import app.glide.ext.GlideUtils;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.bean.PackageBean;
import cn.ixtatia.hx.data.bean.PkgFavoriteBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.source.ElePackageRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

// 已收藏的贴纸包
public class CollectedPkgFragment extends LoadingFragment {

    /**
     * Toggle for manage mode; its selected state is kept equal to the adapter's manageMode flag.
     */
    public ImageView managerIcon;
    public RecyclerView pkgList;
    public PkgAdapter adapter;

    /**
     * Holds the subscription of the latest list load, which onDestroy disposes.
     */
    public Disposable disposable = null;

    public static CollectedPkgFragment newInstance() {
        return new CollectedPkgFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_zenmenia_collected_pkg;
    }

    /**
     * Login state picks the source: the server favourite list when logged in, otherwise every
     * package saved in the local database.
     */
    private void loadPkgs(){
        if (PreferenceRepository.INSTANCE.isUserLogin()){
            loadFavoritePkgs();
        }else{
            loadLocalPkgs();
        }
    }

    // 使用本地
    private void loadLocalPkgs(){
        // The emitted value is ignored; it only starts a chain so the database read in map runs on
        // the io scheduler and the result arrives on the main thread.
        disposable = Flowable.just(20)
                .map(new Function<Integer, List<PackageBean>>() {
                    @Override
                    public List<PackageBean> apply(Integer in) throws Exception{
                        List<PackageBean> list = SessionManager.getSession().getPackageBeanDao().loadAll();
                        List<PackageBean> still_pkgs = new ArrayList<>();
                        List<PackageBean> gif_pkgs = new ArrayList<>();
                        List<PackageBean> pkgs = new ArrayList<>();
                        // Splits packages into two groups by mcorele, keeping database order
                        // within each group.
                        for(PackageBean pkg : list){
                            if (pkg.getMcorele() == 0) {
                                //mcorele为0的是动图贴纸包
                                gif_pkgs.add(pkg);
                            }else{
                                still_pkgs.add(pkg);
                            }
                        }
                        // A section and its header are added only when the group has at least one
                        // package, so an empty group leaves no orphan title. Example: two still
                        // packages and no animated ones give [header -1, still1, still2].
                        if (still_pkgs.size() > 0){
                            PackageBean where = new PackageBean();
                            where.setPackageId(-1L);
                            where.setPackageTitle("静图贴纸");
                            pkgs.add(where);
                            pkgs.addAll(still_pkgs);
                        }
                        //拼图类型为0时不显示“动图贴纸”
                        if (gif_pkgs.size() > 0 && PreferenceRepository.INSTANCE.getZenmeniaType() != 0){
                            PackageBean where = new PackageBean();
                            where.setPackageId(-2L);
                            where.setPackageTitle("动图贴纸");
                            pkgs.add(where);
                            pkgs.addAll(gif_pkgs);
                        }
                        return pkgs;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<List<PackageBean>>() {
                    @Override
                    public void onNext(List<PackageBean> list) {
                        // isDisposed stops delivery once onDestroy has disposed this subscriber,
                        // and isDetached skips the update once the fragment is detached.
                        if (!isDetached() && !isDisposed()) {
                            adapter.setPkgs(list);
                        }
                    }

                    @Override
                    public void onComplete() {
                        //do nothing
                    }

                    @Override
                    public void onError(Throwable t) {
                        //do nothing
                    }
                });
    }

    // 接口获取（用于登录用户）
    private void loadFavoritePkgs(){
        disposable = ElePackageRepository.INSTANCE.favoritePkgList()
                                                   .compose(RxSchedulers.applySchedulers())
                                                   .subscribeWith(new BaseSubscriber<BaseResponse<PkgFavoriteBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<PkgFavoriteBean> response) {
                        // When data is null or both groups are empty, an empty list is still set,
                        // which clears any previous rows.
                        if (!isDetached()) {
                            List<PackageBean> pkgs = new ArrayList<>();
                            if (response.getData() != null) {
                                // Mirrors the local path: header -1 plus the normal packages, then
                                // header -2 plus the gif packages, each skipped when null or
                                // empty. The server path does not apply the type check used
                                // locally.
                                if (response.getData().getNormal() != null && response.getData().getNormal().size() > 0){
                                    PackageBean where = new PackageBean();
                                    where.setPackageId(-1L);
                                    where.setPackageTitle("静图贴纸");
                                    pkgs.add(where);
                                    pkgs.addAll(response.getData().getNormal());
                                }
                                if (response.getData().getGif() != null && response.getData().getGif().size() > 0) {
                                    PackageBean where = new PackageBean();
                                    where.setPackageId(-2L);
                                    where.setPackageTitle("动图贴纸");
                                    pkgs.add(where);
                                    pkgs.addAll(response.getData().getGif());
                                }
                            }
                            adapter.setPkgs(pkgs);
                        }
                    }

                    @Override
                    public void onFailure(String status, String message) {
                        //do nothing
                    }
                });
    }

    /**
     * The selection is saved before the event is published, so a subscriber that reads the stored
     * package on receipt sees the new one.
     */
    private void applyPkg(PackageBean pkg){
        PreferenceRepository.INSTANCE.setSelectedPkg(pkg);
        RxBus.getInstance().publish(new RxMessages(RxMessages.ZENMENIA_PACKAGE_SELECTED));
    }

    /**
     * Removes a favourite from the same source the list was loaded from. The adapter is updated
     * and STICKER_UNCOLLECT is posted with the package id only after the removal succeeds.
     */
    private void removeFavorite(PackageBean pkg){
        if (PreferenceRepository.INSTANCE.isUserLogin()){
            ElePackageRepository.INSTANCE.removeFavoritePkg(pkg.getPackageId())
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new DisposableSubscriber<BaseResponse>() {
                        @Override
                        public void onNext(BaseResponse response) {
                            // Runs on success only; on error the row stays in place.
                            if (!isDetached()) {
                                adapter.removePkg(pkg);
                                RxBus.getInstance().publish(new RxMessages(RxMessages.STICKER_UNCOLLECT, pkg.getPackageId()));
                            }
                        }

                        @Override
                        public void onComplete() {
                            //do nothing
                        }

                        @Override
                        public void onError(Throwable t) {
                            //do nothing
                        }
                    });
        }else{
            try {
                // If the delete throws, the exception is caught before the adapter or the bus is
                // touched, so the row stays visible.
                SessionManager.getSession().getPackageBeanDao().deleteByKey(pkg.getPackageId());
                adapter.removePkg(pkg);
                RxBus.getInstance().publish(new RxMessages(RxMessages.STICKER_UNCOLLECT, pkg.getPackageId()));
            }catch(Exception e){
                //do nothing
            }
        }
    }

    @Override
    public void initViews() {
        managerIcon = rootView.findViewById(R.id.ivManager);
        pkgList = rootView.findViewById(R.id.rvPkgList);

        // Four columns: package cells take one span and header rows take all four, so each header
        // sits on its own line. Example: [header, p1..p5] lays out as the header, then p1-p4, then
        // p5.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == 0) {
                    return 1;
                }else{
                    return 4;
                }
            }
        });
        pkgList.setLayoutManager(manager);

        adapter = new PkgAdapter();
        pkgList.setAdapter(adapter);

        // Reads the icon's current state, asks the adapter for the opposite mode, then flips the
        // icon, keeping both in step.
        managerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.setManageMode(!view.isSelected());
                view.setSelected(!view.isSelected());
            }
        });
    }

    @Override
    public void onLazyLoad() {
        loadPkgs();
    }

    @Override
    public void onResumeAgain() {
    }

    @Override
    public void onPageHidden(){
        // Leaving the page always drops back to normal mode. The null check covers a page hidden
        // before initViews has created the adapter.
        if (!isDetached()) {
            if (adapter != null) {
                managerIcon.setSelected(false);
                adapter.setManageMode(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops a pending list load so its callback cannot touch the adapter after destruction.
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
            disposable = null;
        }
        super.onDestroy();
    }

    /**
     * Header row holding the title text and a divider whose colours depend on the section.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public View dividerView;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            dividerView = itemView.findViewById(R.id.vDivider);
        }
    }

    /**
     * Package cell with an icon, a name and a delete button that is shown only in manage mode.
     */
    public class PkgViewHolder extends RecyclerView.ViewHolder {

        public ImageView logoView;
        public TextView nameView;
        public ImageView delView;

        public PkgViewHolder(@NonNull View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.ivPkgLogo);
            nameView = itemView.findViewById(R.id.tvPkgName);
            delView = itemView.findViewById(R.id.ivDel);
        }
    }

    /**
     * Renders the mixed list of headers and packages. Headers are the entries with ids -1 and -2.
     */
    public class PkgAdapter extends RecyclerView.Adapter {

        public List<PackageBean> pkgs = new ArrayList<>();
        /**
         * When true, cells show the delete button and ignore taps on the cell itself.
         */
        public boolean manageMode = false;

        public void removePkg(PackageBean pkg){
            // indexOf relies on PackageBean equality. Callers pass the instance taken from this
            // list, and a miss, for example after the list was reloaded, changes nothing.
            int index = pkgs.indexOf(pkg);
            if (index >= 0){
                pkgs.remove(index);
                notifyItemRemoved(index);
            }
        }

        /**
         * Copies into the adapter's own list, so later changes to the caller's list do not affect
         * it; null is treated as empty.
         */
        public void setPkgs(List<PackageBean> pkgs) {
            this.pkgs.clear();
            if (pkgs != null){
                this.pkgs.addAll(pkgs);
            }
            notifyDataSetChanged();
        }

        /**
         * Full refresh, so every visible cell rebinds and shows or hides its delete button.
         */
        public void setManageMode(boolean manageMode){
            this.manageMode = manageMode;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return pkgs.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Positive ids share view type 0; any other id is returned as the type itself, so -1
            // and -2 become separate header types. Example: id 57 gives 0, and id -2 gives -2.
            if (pkgs.get(position).getPackageId() > 0){
                return 0;
            }else{
                return pkgs.get(position).getPackageId().intValue();
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof PkgViewHolder) {
                PackageBean pkg = pkgs.get(position);
                ((PkgViewHolder) holder).nameView.setText(pkg.getPackageTitle());
                GlideUtils.loadImageArgb(((PkgViewHolder) holder).logoView, pkg.getPackageIco());
                // In manage mode the cell's own click listener is removed, so tapping the cell
                // does not apply the package and only the delete button acts.
                if (manageMode) {
                    ((PkgViewHolder) holder).delView.setVisibility(View.VISIBLE);
                    ((PkgViewHolder) holder).delView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            removeFavorite(pkg);
                        }
                    });
                    holder.itemView.setOnClickListener(null);
                } else {
                    ((PkgViewHolder) holder).logoView.clearAnimation();
                    ((PkgViewHolder) holder).delView.setVisibility(View.GONE);
                    ((PkgViewHolder) holder).delView.setOnClickListener(null);

                    // Normal mode hides the delete button and makes a tap on the cell apply the
                    // package.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            applyPkg(pkg);
                        }
                    });
                }
            }else if (holder instanceof TitleViewHolder){
                ((TitleViewHolder) holder).titleView.setText(pkgs.get(position).getPackageTitle());
                // The still header (-1) uses color_main for its text and divider; any other header
                // uses color_99cc00.
                if (pkgs.get(position).getPackageId() == -1) {
                    ((TitleViewHolder) holder).titleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_main));
                    ((TitleViewHolder) holder).dividerView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_main));
                }else{
                    ((TitleViewHolder) holder).titleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_99cc00));
                    ((TitleViewHolder) holder).dividerView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_99cc00));
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
            // Type 0 inflates a package cell; every other type, including both header ids,
            // inflates the title row.
            if (type == 0){
                return new PkgViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_zenmenia_recommend, viewGroup, false));
            }else{
                return new TitleViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_zenmenia_recommend_title, viewGroup, false));
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Stops any animation on a package icon whose cell leaves the window.
            if (holder instanceof PkgViewHolder) {
                ((PkgViewHolder) holder).logoView.clearAnimation();
            }
        }
    }
}
