/*
 * Shows, in a four-column grid, the elements of the package currently in use that belong to one
 * tab, and opens a detail dialog when an element is tapped. The tab travels as a serialized
 * argument from newInstance, is read back in onCreate, and onLazyLoad filters the package's
 * element list on the io scheduler before handing the result to the adapter on the main thread.
 * The single load subscription is kept in a field so onDestroy can dispose it.
 */
package app.packages;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.view.GridSpacingDecoration;
import app.zenmenia.ui.EleAdapter;
import app.ui.base.BaseFragment;
import app.ui.dialog.EleDetailDialog;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.bean.EleBean;
import cn.ixtatia.hx.data.bean.PackageTabBean;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

public class EleListFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public EleAdapter adapter;
    public Disposable elementDisposable;
    public PackageTabBean tabBean = null;
    /**
     * The tab goes into the arguments bundle under "tab_info", the same key onCreate reads, so it
     * survives fragment recreation.
     */
    public static EleListFragment newInstance(PackageTabBean tabBean) {
        EleListFragment fragment = new EleListFragment();
        Bundle args = new Bundle();
        args.putSerializable("tab_info", tabBean);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadElements(){
        // With no tab (arguments absent or missing the key) nothing is loaded and the grid stays
        // empty.
        if(tabBean == null) return;
        // pick the elements of the package in use that belong to this tab
        elementDisposable = Flowable.just(tabBean.getTabid())
                .map(new Function<Long, List<EleBean>>() {
                    @Override
                    public List<EleBean> apply(Long tabId) throws Exception {
                        // A fresh list is built so only matching elements reach the adapter, in
                        // their original order; for tab id 7 and elements with tab ids 7, 3, 7 the
                        // result holds the first and third.
                        List<EleBean> eleList = new ArrayList<>();
                        List<EleBean> elements = PreferenceRepository.INSTANCE.getZenmeniaUsePkg().getElelist();
                        // A null or empty element list yields an empty result, which still goes to
                        // the adapter and clears it.
                        if(elements !=null && elements.size() >0){
                            for(EleBean eleBean: elements){
                                if(tabId.longValue() == eleBean.getTabid()){
                                    eleList.add(eleBean);
                                }
                            }
                        }
                        return eleList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<List<EleBean>>() {
                    @Override
                    public void onNext(List<EleBean> eleBeans) {
                        // Drops the result if the fragment was detached or the subscription
                        // disposed while the filter ran.
                        if(isDetached() || isDisposed()){
                            return;
                        }
                        adapter.setEles(eleBeans);
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    public void initViews() {
        recyclerView = rootView.findViewById(R.id.rvEleList);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.addItemDecoration(new GridSpacingDecoration(10, 12, getContext()));
        adapter = new EleAdapter(2);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new EleAdapter.OnEleClickListener() {
            @Override
            public void onEleClick(EleBean eleBean) {
               // The dialog is shown through the child fragment manager, so it belongs to this
               // fragment rather than the activity.
               EleDetailDialog dialog = EleDetailDialog.newInstance(eleBean);
               dialog.show(getChildFragmentManager(), "share");
            }
        });
    }

    @Override
    public void onLazyLoad() {
        loadElements();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ele_list;
    }

    @Override
    public void onResumeAgain() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the key is absent tabBean stays null, which makes loadElements return without
        // loading.
        if (getArguments() != null && getArguments().containsKey("tab_info")) {
            tabBean = (PackageTabBean) getArguments().getSerializable("tab_info");
        }
    }

    @Override
    public void onDestroy() {
       // Disposing here stops a pending result from reaching the adapter after the fragment is
       // destroyed.
       if(elementDisposable != null && !elementDisposable.isDisposed()){
           elementDisposable.dispose();
       }
        super.onDestroy();
    }
}
