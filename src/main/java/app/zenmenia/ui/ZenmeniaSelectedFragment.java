/*
 * Shows the tabs of the package currently stored in preferences, pairing a TabLayout with a
 * ViewPager whose pages are EleListFragment instances built from PackageTabBean entries.
 * tabFragments and tabBeans are parallel lists that loadTabs rebuilds together, and the pager
 * adapter reads counts and titles from one and pages from the other. Loading state follows bus
 * messages: a loading message shows the spinner, a finish message rebuilds the tabs, and a failure
 * shows the error view. The first lazy load shows loading and rebuilds after a short delay. reload
 * only publishes a request on the bus.
 */
package app.zenmenia.ui;

import android.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.event.bus.RxBus;
import app.ui.base.LoadingFragment;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.bean.PackageTabBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.source.PreferenceRepository;
import cn.ixtatia.hx.data.source.local.PreferenceLocalDataSource;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import com.blankj.utilcode.util.SizeUtils;

public class ZenmeniaSelectedFragment extends LoadingFragment {
    // TAB元素集合
    private TabLayout tabLayout;
    // TAB对应的VIEWPAGER
    private ViewPager viewPager;
    // VIEWPAGER的ADAPTER
    private TabPagerAdapter pagerAdapter;
    // VIEWPAGER对应的FRAGMENT列表
    private List<EleListFragment> tabFragments = new ArrayList<>();
    // 列表对应FRAGMENT的基本数据
    private List<PackageTabBean> tabBeans = new ArrayList<>();

    public static ZenmeniaSelectedFragment newInstance() {
        return new ZenmeniaSelectedFragment();
    }

    @Override
    public void initViews() {
        tabLayout = rootView.findViewById(R.id.tbEleTitle);
        viewPager = rootView.findViewById(R.id.vpEleList);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Tab titles come from the adapter's getPageTitle, and the tabs are rebuilt each time the
        // adapter reports a change.
        tabLayout.setupWithViewPager(viewPager);
        subscribeMessages();
    }

    private void subscribeMessages() {
        // The subscription is kept in the inherited disposable field. Each bus event is cast to
        // RxMessages and handled on the main thread.
        disposable = RxBus.getInstance().asObservable()
                .map(new Function<Object, RxMessages>() {
                    @Override
                    public RxMessages apply(@NonNull Object o) throws Exception {
                        return (RxMessages) o;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxMessages>() {
                    @Override
                    public void accept(@NonNull RxMessages msg) throws Exception {
                        if (msg == null) return;

                        // Events that arrive after the fragment is detached are dropped, so no
                        // views are touched.
                        if (isDetached()) {
                            return;
                        }
                        switch (msg.getType()) {
                            case RxMessages.ZENMENIA_PACKAGE_LOADING:
                                showLoading();
                                break;
                            case RxMessages.ZENMENIA_PACKAGE_LOAD_FINISH:
                                loadTabs(); //重新加载TAB数据
                                break;
                            case RxMessages.ZENMENIA_PACKAGE_LOAD_FAIL: {
                                hideLoading();
                                // The error view is shown with an empty message.
                                showError("");
                                break;
                            }
                            default:
                                break;
                        }
                    }
                });
    }

    @Override
    public void onLazyLoad() {
        showLoading();
        // Rebuilds the tabs 500 ms after showing loading. The runnable returns early if the
        // fragment has lost its context by then.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null) {
                    return;
                }
                loadTabs();
            }
        }, 500);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_selected_pkg;
    }

    public int getSelectedTabPosition() {
        // Returns 0 until the tab layout has any child view.
        if (tabLayout != null && tabLayout.getChildCount() > 0) {
            return tabLayout.getSelectedTabPosition();
        }
        return 0;
    }

    public void restoreTabSelection() {
        // Jumps to the saved tab without animation, and only when tabs exist.
        if (tabFragments.size() > 0) {
            viewPager.setCurrentItem(PreferenceRepository.INSTANCE.getZenmeniaTabSelection(), false);
        }
    }

    public void setIndicatorColor(int mcorele) {
        int title = ContextCompat.getColor(getContext(), R.color.color_main);
        int selected = ContextCompat.getColor(getContext(), R.color.text_title_light);
        int unselected = 0;
        // An mcorele of 1 picks color_99cc00, and any other value picks color_main. That single
        // color tints the indicator, the unselected tab text and the divider.
        if (mcorele != 1) {
            unselected = ContextCompat.getColor(getContext(), R.color.color_main);
        } else {
            unselected = ContextCompat.getColor(getContext(), R.color.color_99cc00);
        }
        tabLayout.setSelectedTabIndicatorColor(unselected);
        tabLayout.setTabTextColors(selected, unselected);
        rootView.findViewById(R.id.vEleDivider)
                .setBackgroundColor(unselected);
    }

    @Override
    public void reload() {
        // This fragment's own subscriber does not handle this message type; it falls to the
        // default branch.
        RxBus.getInstance().publish(new RxMessages(RxMessages.ZENMENIA_PACKAGE_RELOAD));
    }

    private void loadTabs() {
        if (PreferenceRepository.INSTANCE.getZenmeniaUsePkg() != null) {
            // The package flag is inverted before use: a stored mcorele of 0 passes 1, which gives
            // color_99cc00, and any other value passes 0.
            setIndicatorColor(PreferenceRepository.INSTANCE.getZenmeniaUsePkg().getMcorele() == 0 ? 1 : 0);
            // Tabs and both lists are cleared before they are refilled, so the two lists stay the
            // same length and in the same order.
            tabLayout.removeAllTabs();
            tabFragments.clear();
            tabBeans.clear();
            for (PackageTabBean bean : PreferenceRepository.INSTANCE.getZenmeniaUsePkg().getTablist()) {
                EleListFragment fragment = EleListFragment.newInstance(bean);
                tabFragments.add(fragment);
                tabBeans.add(bean);
            }
            // Together with POSITION_NONE in the adapter, this makes the pager drop its old pages
            // and build new ones.
            pagerAdapter.notifyDataSetChanged();

            if (tabFragments.size() > 0) {
                // The saved tab is used only if it is in range. For example, a saved index of 3
                // with 2 tabs falls back to 0.
                if (PreferenceRepository.INSTANCE.getZenmeniaTabSelection() < tabFragments.size()) {
                    viewPager.setCurrentItem(PreferenceRepository.INSTANCE.getZenmeniaTabSelection(), false);
                } else {
                    viewPager.setCurrentItem(0, false);
                }
            }
        }
        // Runs even when no package is stored, so the loading view never stays up.
        hideLoading();
    }

    @Override
    public void onResumeAgain() {
    }

/* VIEWPAGER适配器，包含一个或多个TAB对应的FRAGMENT */

    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(@NonNull FragmentManager fm) {
            // Only the page currently shown is moved to RESUMED. The other pages stop at STARTED.
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            // The count comes from tabBeans while pages come from tabFragments, so the two lists
            // must match in size.
            return tabBeans.size();
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabBeans.get(position).getTabname();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting every page as gone forces fresh pages after each notifyDataSetChanged.
            return PagerAdapter.POSITION_NONE;
        }
    }

    private void showGuideTip(View anchor) {

        // The image popup appears only while the first-use flag is set, offset 70 dp on both axes
        // from the anchor. Any exception while building or showing it is printed and ignored.
        if (PreferenceLocalDataSource.INSTANCE.getKeyFirstZenmenia()) {
            try {
                ImageView imageView = new ImageView(getActivity());
                imageView.setLayoutParams(
                        new LinearLayout.LayoutParams(
                                ActionBar.LayoutParams.WRAP_CONTENT,
                                ActionBar.LayoutParams.WRAP_CONTENT));
                PopupWindow popupWindow = new PopupWindow(getActivity());
                popupWindow.setWidth(ActionBar.LayoutParams.WRAP_CONTENT);
                popupWindow.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
                popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.TRANSPARENT));
                popupWindow.setOutsideTouchable(true);
                popupWindow.setContentView(imageView);
                imageView.setImageResource(R.drawable.set_1);
                popupWindow.showAsDropDown(anchor,
                        SizeUtils.dp2px(70.0F),
                        SizeUtils.dp2px(70.0F));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

}
