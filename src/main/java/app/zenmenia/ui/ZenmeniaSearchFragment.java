/*
 * Runs a text search for packages and elements, shows the hits in two horizontal lists, and
 * forwards the user's pick to the rest of the app. Pressing the keyboard's search action calls
 * doSearch, which cancels any earlier request and queries the repository with the query and the
 * stored mcorele value. renderResult then fills both adapters and the count labels. The shared
 * searchDisposable tracks the one request in flight, and clearing or destroying the screen cancels
 * it. Tapping a package stores it in preferences before a bus message is published. Tapping an
 * element publishes a message that carries the element itself.
 */
package app.zenmenia.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.glide.ext.GlideUtils;
import app.event.bus.RxBus;
import app.home.view.GridSpacingDecoration;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.ui.base.LoadingFragment;
import app.util.AppUtils;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.bean.EleBean;
import cn.ixtatia.hx.data.bean.PackageBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.bean.zenmenia.SearchBean;
import cn.ixtatia.hx.data.source.ElePackageRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ZenmeniaSearchFragment extends LoadingFragment {
    private EditText searchInput;
    private PkgSearchAdapter pkgAdapter;
    private EleAdapter eleAdapter;
    private TextView pkgCountView;
    private TextView eleCountView;
    private RecyclerView pkgRecycler;
    private RecyclerView eleRecycler;
    /**
     * Holds at most one pending search. A new search, the clear button and onDestroy each dispose
     * it, so an older response cannot draw over newer state.
     */
    private Disposable searchDisposable = null;

    public static ZenmeniaSearchFragment newInstance() {
        return new ZenmeniaSearchFragment();
    }

    @Override
    public void initViews() {
        searchInput = rootView.findViewById(R.id.etSearch);
        // The pending request is disposed before the lists are emptied, so a late response cannot
        // fill them again after the user has cleared the field.
        rootView.findViewById(R.id.ivClean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
                if (searchDisposable != null) searchDisposable.dispose();
                pkgAdapter.setPackages(null);
                eleAdapter.setEles(null);
                rootView.findViewById(R.id.gpSearch).setVisibility(View.GONE);
                AppUtils.showKeyboard(getContext(), searchInput);

            }
        });

        // Only the IME search action starts a search and returns true to consume it. Any other
        // action returns false and is left to default handling.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        pkgCountView = rootView.findViewById(R.id.tvPkgCount);
        eleCountView = rootView.findViewById(R.id.tvEleCount);
        pkgRecycler = rootView.findViewById(R.id.rvPkgList);
        pkgRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Adds 10 and 10 spacing between the horizontal package cards. The element list gets no
        // decoration.
        pkgRecycler.addItemDecoration(new GridSpacingDecoration(10, 10, getContext()));
        pkgAdapter = new PkgSearchAdapter();
        pkgRecycler.setAdapter(pkgAdapter);
        eleRecycler = rootView.findViewById(R.id.rvEleList);
        eleRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        eleAdapter = new EleAdapter(1);
        eleRecycler.setAdapter(eleAdapter);
        eleAdapter.setListener(new EleAdapter.OnEleClickListener() {
            @Override
            public void onEleClick(EleBean ele) {
                // Nothing is stored here, unlike the package path. The chosen element travels only
                // inside the bus message.
                RxBus.getInstance().publish(new RxMessages(RxMessages.ZENMENIA_ELE_SELECTED, ele));
            }
        });
        // The result group stays hidden until renderResult receives at least one package or
        // element.
        rootView.findViewById(R.id.gpSearch).setVisibility(View.GONE);
    }

    private void doSearch() {
        // The keyboard is hidden before the empty check, so pressing search on an empty field
        // still dismisses it.
        AppUtils.hideKeyboard(searchInput.getContext(), searchInput);
        String query = searchInput.getText().toString();
        // An empty query returns before the dispose below, so any earlier request keeps running
        // and may still render.
        if (TextUtils.isEmpty(query)) {
            return;
        }

        // The mcorele value is read on every search, so a changed preference applies from the next
        // query on.
        int mcorele = PreferenceRepository.INSTANCE.getZenmeniaTypeEleormc();
        // Cancelling the previous request first means only the latest query's response reaches
        // renderResult.
        if (searchDisposable != null) searchDisposable.dispose();
        searchDisposable = ElePackageRepository.INSTANCE.searchPkgOrEle(query, mcorele)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<SearchBean>>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        // The response can arrive after the fragment has left its host. Returning
                        // early keeps showToast and getString away from a null context.
                        if (isDetached() || getContext() == null) return;
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(BaseResponse<SearchBean> response) {
                        if (isDetached() || getContext() == null) return;
                        renderResult(response.getData());
                    }
                });
    }

    private void renderResult(SearchBean result) {
        // && binds tighter than ||, so the group is hidden when the result is null or both lists
        // are null or empty. For example, 0 packages and 3 elements still shows the group.
        if (result == null ||
                (result.getElements() == null || result.getElements().size() == 0) &&
                        (result.getPackages() == null || result.getPackages().size() == 0)) {
            rootView.findViewById(R.id.gpSearch).setVisibility(View.GONE);
            return;
        }
        rootView.findViewById(R.id.gpSearch).setVisibility(View.VISIBLE);
        List<PackageBean> pkgs = result.getPackages();
        List<EleBean> eles = result.getElements();
        // Each list is handled on its own. With 2 packages and no elements, the package label is
        // formatted with 2, and the element label gets 0 while its list is hidden and emptied.
        if (pkgs != null && pkgs.size() != 0) {
            pkgCountView.setText(String.format(getString(R.string.zenmenia_search_pkg_count), pkgs.size()));
            pkgRecycler.setVisibility(View.VISIBLE);
            pkgAdapter.setPackages(pkgs);
        } else {
            pkgCountView.setText(String.format(getString(R.string.zenmenia_search_pkg_count), 0));
            pkgRecycler.setVisibility(View.GONE);
            pkgAdapter.setPackages(null);
        }

        if (eles != null && eles.size() != 0) {
            eleCountView.setText(String.format(getString(R.string.zenmenia_search_ele_count), eles.size()));
            eleRecycler.setVisibility(View.VISIBLE);
            eleAdapter.setEles(eles);
        } else {
            eleCountView.setText(String.format(getString(R.string.zenmenia_search_ele_count), 0));
            eleRecycler.setVisibility(View.GONE);
            eleAdapter.setEles(null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_pkg;
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onResumeAgain() {

    }

    @Override
    public void onPageHidden() {
        if (getContext() != null) {
            AppUtils.hideKeyboard(getContext(), searchInput);
        }
    }

    @Override
    public void onDestroy() {
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
            searchDisposable = null;
        }
        super.onDestroy();
    }

    /**
     * The package is saved before the message goes out, so subscribers that read the preference
     * see the new selection.
     */
    private void selectPackage(PackageBean pkg) {
        PreferenceRepository.INSTANCE.setSelectedPkg(pkg);
        RxBus.getInstance().publish(new RxMessages(RxMessages.ZENMENIA_PACKAGE_SELECTED));
    }

/* 搜索到的套餐的集合适配器 */

    public class PkgSearchAdapter extends RecyclerView.Adapter<PkgViewHolder> {
        /**
         * The adapter keeps its own list. setPackages clears it and copies the items in, so the
         * caller's list is never held, and null just empties it.
         */
        public List<PackageBean> packages = new ArrayList<>();

        public void setPackages(List<PackageBean> pkgs) {
            this.packages.clear();
            if (pkgs != null) {
                this.packages.addAll(pkgs);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public PkgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zenmenia_pkg_search, parent,
                    false);
            return new PkgViewHolder(layoutView);
        }

        @Override
        public void onBindViewHolder(@NonNull PkgViewHolder holder, int position) {
            // The bound item is captured for the click listener. The listener is set again on
            // every bind because holders are recycled across positions.
            final PackageBean b = this.packages.get(position);
            holder.pkgName.setText(b.getPackageTitle());
            GlideUtils.loadImageArgb(holder.pkgLogo, b.getPackageIco());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPackage(b);
                }
            });
        }

        @Override
        public int getItemCount() {
            return packages.size();
        }
    }

    public class PkgViewHolder extends RecyclerView.ViewHolder {
        public ImageView pkgLogo;
        public TextView pkgName;

        public PkgViewHolder(@NonNull View itemView) {
            super(itemView);
            // The two views are looked up once per holder, not on every bind.
            pkgLogo = itemView.findViewById(R.id.ivPkgLogo);
            pkgName = itemView.findViewById(R.id.tvPkgName);
        }
    }
}
