/*
 * Shows the sticker elements of one tab of the package currently in use, in a four-column grid.
 * newInstance stores the tab in the arguments and onCreate reads it back. onLazyLoad then filters
 * the in-use package's element list by that tab id off the main thread and hands the result to
 * EleAdapter. Tapping an element publishes ZENMENIA_ELE_SELECTED with that element on RxBus.
 */
package app.zenmenia.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event.bus.RxBus;
import app.home.view.GridSpacingDecoration;
import app.ui.base.BaseFragment;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.bean.EleBean;
import cn.ixtatia.hx.data.bean.PackageTabBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

// 显示某一分类下的贴纸
public class EleListFragment extends BaseFragment {

    /**
     * Read from the arguments in onCreate. It stays null when the fragment was created without
     * "tab_info", and then nothing is loaded.
     */
    public PackageTabBean tabBean = null;

    public RecyclerView eleList;
    public EleAdapter adapter;

    public Disposable disposable;

    public static EleListFragment newInstance(PackageTabBean tabBean) {
        EleListFragment fragment = new EleListFragment();
        Bundle args = new Bundle();
        // Kept in the arguments bundle, which Android restores when it recreates the fragment; a
        // plain field would be lost.
        args.putSerializable("tab_info", tabBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ele_list;
    }

    private void loadEles(){
        // Without a tab there is nothing to filter by, so the grid stays empty.
        if (tabBean == null){
            return;
        }
        // The tab id flows into map, which runs on the io scheduler; the filtered list is
        // delivered on the main thread.
        disposable = Flowable.just(tabBean.getTabid())
                .map(new Function<Long, List<EleBean>>() {
                    @Override
                    public List<EleBean> apply(Long id) throws Exception{
                        List<EleBean> current = new ArrayList<>();
                        List<EleBean> list = PreferenceRepository.INSTANCE.getZenmeniaUsePkg().getElelist();
                        // Keeps element order and picks only elements whose tabid equals this
                        // tab's id; a null or empty list yields an empty result.
                        if (list != null && list.size() > 0){
                            //提取同类贴纸
                            for(EleBean ele : list){
                                if (id.longValue() == ele.getTabid()){
                                    current.add(ele);
                                }
                            }
                        }
                        return current;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<List<EleBean>>() {
                    @Override
                    public void onNext(List<EleBean> list) {
                        // Skips the update after onDestroy has disposed the subscription or once
                        // the fragment is detached.
                        if (!isDetached() && !isDisposed()) {
                            adapter.setEles(list);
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

    @Override
    public void initViews() {
        eleList = rootView.findViewById(R.id.rvEleList);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        eleList.setLayoutManager(manager);
        eleList.addItemDecoration(new GridSpacingDecoration(10, 12, getContext()));

        // 2 selects EleAdapter's grid cell layout, which matches the grid manager set above.
        adapter = new EleAdapter(2);
        eleList.setAdapter(adapter);
        adapter.setListener(new EleAdapter.OnEleClickListener() {
            @Override
            public void onEleClick(EleBean ele) {
                // The selection is broadcast on the bus rather than handled here, so any
                // subscriber can react to it.
                RxBus.getInstance().publish(new RxMessages(RxMessages.ZENMENIA_ELE_SELECTED, ele));
            }
        });
    }

    @Override
    public void onLazyLoad() {
        loadEles();
    }

    @Override
    public void onResumeAgain() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both checks are needed: the arguments may be absent, and a bundle without the key leaves
        // tabBean null.
        if (getArguments() != null && getArguments().containsKey("tab_info")){
            tabBean = (PackageTabBean) getArguments().getSerializable("tab_info");
        }
    }

    @Override
    public void onDestroy() {
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        super.onDestroy();
    }
}
