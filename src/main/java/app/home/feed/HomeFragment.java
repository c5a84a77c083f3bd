/*
 * Builds the home screen's tab pager from tab descriptions saved in preferences, one page fragment
 * per tab chosen by the tab link's scheme and authority. On first and repeated visits it fetches
 * the app config while two or fewer tabs are known; on success it saves tabs, socket address and
 * ad settings, then rebuilds the pages. The page list is built off the main thread and swapped in
 * on the main thread, and a generation counter makes the pager drop fragments from the older set.
 * Event-bus messages switch to a tab with a given link or show and hide the dot on the first tab.
 */
package app.home.feed;

import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.MainActivity;
import cn.ixtatia.hx.android.ui.search.SearchAllActivity;
import cn.ixtatia.hx.data.bean.AppConfig;
import cn.ixtatia.hx.data.bean.HomeTabBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.source.AppRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import com.flyco.tablayout.SlidingTabLayout;
import com.github.ielse.imagewatcher.ImageBean;

import app.ui.base.BaseFragment;
import app.home.view.ImageWatchCallback;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.util.LinkRouter;
import app.event.bus.RxBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页，按配置的分类页签显示各个页面
 */
public class HomeFragment extends BaseFragment {

    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;

    public HomePagerAdapter pagerAdapter;

    /**
     * Page fragments in the same order as tabs; loadTabs rebuilds it asynchronously, so for a
     * moment it can differ from tabs in length.
     */
    public List<HomeTabFragment> tabFragments = new ArrayList<>();
    public List<HomeTabBean> tabs = new ArrayList<>();

    /**
     * Passed to every page fragment; opens the image viewer only when at least one image is given,
     * and the cast requires the host activity to be MainActivity.
     */
    public ImageWatchCallback imageWatchListener = new ImageWatchCallback() {
        @Override
        public void onImagesBound(int position, SparseArray<ImageView> viewSparseArray, List<ImageBean> imageBeans) {
            if (imageBeans != null && imageBeans.size() > 0) {
                ((MainActivity) getActivity()).showImageViewer(position, viewSparseArray, imageBeans);
            }
        }
    };

    /**
     * Set while an app-config request runs, so repeated resumes do not start a second one; cleared
     * on both success and failure.
     */
    public boolean loadingTabs = false;

    /**
     * Bus subscription for this fragment, disposed in onDestroy.
     */
    private io.reactivex.disposables.Disposable rxBusDisposable;

    /**
     * Incremented on every rebuild of tabFragments and placed in the upper bits of getItemId, so
     * ids from an older tab set never match the new one.
     */
    private int tabGeneration = 0;

    /**
     * true shows a dot on tab 0 and false hides its badge; nothing happens until the tab bar has
     * child views.
     */
    private void scrollTabBar(boolean scroll) {
        if (tabLayout != null && tabLayout.getChildCount() > 0) {
            if (scroll) {
                tabLayout.showDot(0);
            } else {
                tabLayout.hideMsg(0);
            }
        }
    }

    private void loadAppConfig() {
        // if tabs list <= 2, need load from app_config
        if (tabs.size() <= 2 && !loadingTabs) {
            loadingTabs = true;

            disposable = AppRepository
                    .INSTANCE.appConfig()
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new BaseSubscriber<BaseResponse<AppConfig>>() {
                        @Override
                        public void onFailure(String errorCode, String errorMessage) {
                            loadingTabs = false;
                        }

                        @Override
                        public void onSuccess(BaseResponse<AppConfig> response) {
                            if (response.getData() != null) {
                                // save home tabs
                                PreferenceRepository.INSTANCE.addHomeTab(response.getData().getTab());

                                // set udp config
                                if (response.getData().getSocket() != null && response.getData().getSocket().length == 2) {
                                    // The socket entry must hold exactly two strings, address then
                                    // port; a port that is not a number leaves the stored port
                                    // unchanged.
                                    PreferenceRepository.INSTANCE.setUdpAddress(response.getData().getSocket()[0]);
                                    try {
                                        PreferenceRepository.INSTANCE.setUdpPort(Integer.parseInt(response.getData().getSocket()[1]));
                                    } catch (Exception e) {
                                    }
                                }

                                // save ad config
                                PreferenceRepository.INSTANCE.setAdConfig(response.getData().getAd());

                                // Pages are rebuilt from the tab list just saved, and only when
                                // the response carried data.
                                refreshTabs(HomeFragment.this);
                            }
                            loadingTabs = false;
                        }
                    });
        }
    }

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initViews() {
        tabLayout = rootView.findViewById(R.id.tbHome);
        viewPager = rootView.findViewById(R.id.vpHome);

        pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);

        // search button
        rootView.findViewById(R.id.ivSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchAllActivity.start(v.getContext());
            }
        });

        // Bound after the adapter is set, since the tab bar takes its titles and count from the
        // pager's adapter.
        tabLayout.setViewPager(viewPager);

        // Pages are first built from the saved preferences; the config request that may replace
        // them waits for onLazyLoad.
        loadTabs();

        subscribeRxMessages();
    }

    @Override
    public void onLazyLoad() {
        loadAppConfig();
    }

    @Override
    public void onResumeAgain() {
        // Retries the config request on each return to this page while two or fewer tabs are
        // known.
        loadAppConfig();
    }

    @Override
    public void onDestroy() {
        if (rxBusDisposable != null) {
            rxBusDisposable.dispose();
        }
        super.onDestroy();
    }

    private void subscribeRxMessages() {
        rxBusDisposable = RxBus.getInstance()
                .asObservable()
                .map(new io.reactivex.functions.Function<Object, RxMessages>() {
                    @Override
                    public RxMessages apply(@NonNull Object o) throws Exception {
                        // Every object published on the bus must be an RxMessages, or this cast
                        // fails.
                        return (RxMessages) o;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<RxMessages>() {
                    @Override
                    public void accept(@NonNull RxMessages message) throws Exception {
                        if (message == null || isDetached()) {
                            return;
                        }

                        switch (message.getType()) {
                            // Dot on for the first tab; HOME_HAS_NEW_FOLLOW_REFRESH, published by
                            // the follow feed on refresh, turns it off.
                            case RxMessages.HOME_HAS_NEW_FOLLOW:
                                setTabBarScroll(HomeFragment.this, true);
                                break;

                            case RxMessages.HOME_HAS_NEW_FOLLOW_REFRESH:
                                setTabBarScroll(HomeFragment.this, false);
                                break;

                            case RxMessages.POST_SEND_SUCCESS:
                                // switch to post
                                for (int i = 0; i < tabs.size(); i++) {
                                    if ("view://post".equals(tabs.get(i).getH5())) {
                                        getViewPager(HomeFragment.this).setCurrentItem(i);
                                        if (i < tabFragments.size()) {
                                            tabFragments.get(i).scrollToTop();
                                        }
                                        break;
                                    }
                                }
                                break;

                            case RxMessages.HOME_SHOW_GAME:
                                // switch to game
                                for (int i = 0; i < tabs.size(); i++) {
                                    if ("view://game".equals(tabs.get(i).getH5())) {
                                        getViewPager(HomeFragment.this).setCurrentItem(i);
                                        if (i < tabFragments.size()) {
                                            tabFragments.get(i).scrollToTop();
                                        }
                                        break;
                                    }
                                }
                                break;

                            case RxMessages.LUCKY_SHARE_SUCCESS:
                                // switch to jiu
                                for (int i = 0; i < tabs.size(); i++) {
                                    if ("view://jiu".equals(tabs.get(i).getH5())) {
                                        getViewPager(HomeFragment.this).setCurrentItem(i);
                                        if (i < tabFragments.size()) {
                                            tabFragments.get(i).scrollToTop();
                                        }
                                        break;
                                    }
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * 配置里面的Tab，需要和viewpager、tabs同步显示
     */
    private void loadTabs() {
        // tabs is refilled at once on the main thread, while the fragments are created later; the
        // stream gets a copy, so later changes to tabs do not affect this build.
        tabs.clear();
        tabs.addAll(PreferenceRepository.INSTANCE.getHomeTabList());

        io.reactivex.Flowable
                .just(new ArrayList<HomeTabBean>(tabs))
                .map(new io.reactivex.functions.Function<List<HomeTabBean>, List<HomeTabFragment>>() {
                    @Override
                    public List<HomeTabFragment> apply(List<HomeTabBean> tabBeans) throws Exception {
                        List<HomeTabFragment> list = new ArrayList<>();
                        HomeTabFragment fragment = null;
                        for (HomeTabBean bean : tabBeans) {
                            if (!TextUtils.isEmpty(bean.getH5())) {
                                Uri uri = Uri.parse(bean.getH5());
                                if (LinkRouter.isNotViewScheme(uri)) {
                                    fragment = WebTabFragment.newInstance();
                                } else {
                                    String authority = uri.getAuthority();
                                    // A missing authority becomes the empty string, which the
                                    // switch sends to the default web page.
                                    if (authority == null) {
                                        authority = "";
                                    }
                                    switch (authority) {
                                        case "follow":
                                            fragment = FollowFeedFragment.newInstance();
                                            // needsRefresh is set for the list pages only; the
                                            // video, subject and game pages keep their default.
                                            fragment.needsRefresh = true;
                                            break;
                                        case "recommend":
                                            // 推荐
                                            fragment = HomeRecommendFragment.newInstance();
                                            fragment.needsRefresh = true;
                                            break;
                                        case "post":
                                            fragment = TopicFeedFragment.withTopicId(0);
                                            fragment.needsRefresh = true;
                                            break;
                                        case "jiu":
                                            fragment = PinnedTopicFragment.newInstance();
                                            fragment.needsRefresh = true;
                                            break;
                                        case "video":
                                            // 视频
                                            fragment = VideoTabFragment.newInstance();
                                            break;
                                        case "painting_subject":
                                            fragment = HomeSubjectFragment.newInstance();
                                            break;
                                        case "game":
                                            // 游戏
                                            fragment = GameFragment.newInstance();
                                            break;
                                        case "emoticon":
                                            // 表情页面
                                            fragment = TopicFeedFragment.withTopicId(2);
                                            fragment.needsRefresh = true;
                                            break;
                                        case "divine":
                                        default:
                                            fragment = WebTabFragment.newInstance();

                                            break;
                                    }
                                }
                            } else {
                                // A tab with an empty link also becomes a web page, so each tab
                                // gets exactly one fragment and both lists stay index-aligned.
                                fragment = WebTabFragment.newInstance();
                            }

                            // Every page receives the same image-viewer callback before it is
                            // added.
                            fragment.onDataAttached(getImageWatchListener(HomeFragment.this));
                            list.add(fragment);
                        }
                        return list;
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<List<HomeTabFragment>>() {
                    @Override
                    public void onNext(List<HomeTabFragment> list) {
                        // On the main thread the new list replaces the old one, the generation
                        // changes all ids, and then pager and tab bar are told to redraw.
                        tabFragments.clear();
                        tabFragments.addAll(list);
                        tabGeneration++;
                        getPagerAdapter(HomeFragment.this).notifyDataSetChanged();
                        getTabLayout(HomeFragment.this).notifyDataSetChanged();
                        // Selects the second tab; the pager clamps this to the last page when
                        // there is only one.
                        getViewPager(HomeFragment.this).setCurrentItem(1);

                        // Restores the first-tab dot from the stored flag, since the tab bar was
                        // just redrawn.
                        setTabBarScroll(HomeFragment.this, PreferenceRepository.INSTANCE.hasNewFollow());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure while building pages is only logged; the previous pages stay.
                        com.blankj.utilcode.util.LogUtils.d(e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void scrollCurrentToTop() {
        // The current index is checked against tabFragments because that list can lag behind tabs.
        if (viewPager != null && viewPager.getCurrentItem() < tabFragments.size()) {
            tabFragments.get(viewPager.getCurrentItem()).scrollToTop();
        }
    }

    public static HomePagerAdapter getPagerAdapter(HomeFragment m) {
        return m.pagerAdapter;
    }

    public static SlidingTabLayout getTabLayout(HomeFragment m) {
        return m.tabLayout;
    }

    public static ViewPager getViewPager(HomeFragment m) {
        return m.viewPager;
    }

    public static ImageWatchCallback getImageWatchListener(HomeFragment m) {
        return m.imageWatchListener;
    }

    /**
     * Accessors used by the inner classes.
     */
    public static void refreshTabs(HomeFragment m) {
        m.loadTabs();
    }

    public static boolean setLoadingTabs(HomeFragment m, boolean load) {
        // Stores the new value and returns it.
        return m.loadingTabs = load;
    }

    public static void setTabBarScroll(HomeFragment m, boolean scroll) {
        m.scrollTabBar(scroll);
    }

    /**
     * FragmentPagerAdapter first looks for an already added fragment under a tag derived from
     * getItemId. getItem is called only for ids without one. Only the current page reaches
     * RESUMED; the others stop at STARTED.
     */
    public class HomePagerAdapter extends FragmentPagerAdapter {

        public HomePagerAdapter(@NonNull FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return tabFragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Upper 32 bits hold the generation, lower 32 the position. Example: generation 2,
            // position 3 gives (2 << 32) | 3 = 8589934595, so after a rebuild no new id matches a
            // fragment tagged with an old one.
            return ((long) tabGeneration << 32) | position;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Fragments no longer in the list report POSITION_NONE so the pager removes them;
            // those still present report their current index.
            int index = tabFragments.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read from tabs at the fragment's index, which relies on both lists being
            // built in the same order.
            return tabs.get(position).getName();
        }

    }


}
