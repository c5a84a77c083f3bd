/*
 * Hosts a four-page ViewPager under a tab strip and animates the whole panel in and out. initViews
 * fills tabPages, connects the adapter, tabs and listeners, then shows the panel, selects the
 * first tab, subscribes to RxBus messages and loads the first tab's icon from
 * PreferenceRepository. Tab clicks and page changes both clear every tab and select the one
 * matching the pager position, which keeps the strip and the pager in step. hideSourcePanel hides
 * the tabs, saves the first page's inner tab position and plays the out animation. It calls
 * closeListener.onClose at once and onClosed only when the animation ends; showing again plays the
 * in animation and reveals the tabs only after it ends.
 */
package app.zenmenia.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util.AppUtils;
import app.event.bus.RxBus;
import app.glide.ext.GlideUtils;
import app.ui.base.BaseFragment;
import app.ui.base.LoadingFragment;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the inherited rootView and disposable fields and the initViews and getLayoutId hooks. The
 * tab fields are numbered 0, 2, 3 and 4, and they map to pager pages 0 to 3 in that order.
 */
public class SourceFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Assigned in initViews, as are the other tab fields. Until then they are null, so
     * deselectTabs, showTabs and hideTabs must not run earlier.
     */
    public View tab0;

    /**
     * The static accessors below let the anonymous listeners and the inner adapter reach fields
     * and private methods through an explicit instance. Each accessor only forwards.
     */
    public static void resetTabSelection(SourceFragment sourceFragment) {
        sourceFragment.deselectTabs();
    }

    public static View getTab0(SourceFragment sourceFragment) {
        return sourceFragment.tab0;
    }

    public static OnSourceCloseListener getCloseListener(SourceFragment sourceFragment) {
        return sourceFragment.closeListener;
    }

    public static View getRootViewForHide(SourceFragment sourceFragment) {
        return sourceFragment.rootView;
    }

    public static View getTab2(SourceFragment sourceFragment) {
        return sourceFragment.tab2;
    }

    public static View getTab3(SourceFragment sourceFragment) {
        return sourceFragment.tab3;
    }

    public static View getTab4(SourceFragment sourceFragment) {
        return sourceFragment.tab4;
    }

    public static ViewPager getPager(SourceFragment sourceFragment) {
        return sourceFragment.pager;
    }

    public static ImageView getTab0Icon(SourceFragment sourceFragment) {
        return sourceFragment.tab0Icon;
    }

    public static List getTabPages(SourceFragment sourceFragment) {
        return sourceFragment.tabPages;
    }

    public static void showTabsAfterAnimation(SourceFragment sourceFragment) {
        sourceFragment.showTabs();
    }
    public static View getRootViewForShow(SourceFragment sourceFragment) {
        return sourceFragment.rootView;
    }

    /**
     * Clears the selected state of all four tabs. Callers then select exactly one, so at most one
     * tab appears selected.
     */
    private void deselectTabs() {
        tab0.setSelected(false);
        tab2.setSelected(false);
        tab3.setSelected(false);
        tab4.setSelected(false);
    }

    /**
     * onClose fires as soon as hiding starts, and onClosed only after the pager's out animation
     * ends.
     */
    public interface OnSourceCloseListener {
        void onClose();

        void onClosed();
    }

    /**
     * Set to true by hideSourcePanel. showSourcePanel reads it to choose between animating in and
     * showing the tabs directly. Only setHidden sets it back.
     */
    public boolean hidden = false;
    public OnSourceCloseListener closeListener;

    public ImageView tab0Icon;
    public View tab2;
    public View tab3;
    public View tab4;
    public ViewPager pager;
    /**
     * Built in initViews over the child fragment manager.
     */
    public SourcePagerAdapter pagerAdapter;
    /**
     * The list order is the pager order. Index 0 must be a ZenmeniaSelectedFragment, because both
     * show and hide cast it.
     */
    public List<LoadingFragment> tabPages = new ArrayList<>();

    public static SourceFragment newInstance() {
        return new SourceFragment();
    }

    /**
     * Uses INVISIBLE, so the divider and tabs keep their space and the strip does not reflow when
     * they reappear.
     */
    private void hideTabs() {
        rootView.findViewById(R.id.vLineBg).setVisibility(View.INVISIBLE);
        tab0Icon.setVisibility(View.INVISIBLE);
        tab0.setVisibility(View.INVISIBLE);
        tab2.setVisibility(View.INVISIBLE);
        tab3.setVisibility(View.INVISIBLE);
        tab4.setVisibility(View.INVISIBLE);
    }

    /**
     * Each bus event is cast to RxMessages and handled on the main thread. The subscription is
     * stored in the inherited disposable field.
     */
    private void subscribeMessages() {
        disposable = RxBus.getInstance().asObservable()
                .map(o -> (RxMessages) o)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxMessages -> {
                    // Events that arrive after the fragment is detached are dropped.
                    if (rxMessages != null && !isDetached()) {
                        switch (rxMessages.getType()) {
                            // Selecting a package jumps the pager back to the first page.
                            case RxMessages.ZENMENIA_PACKAGE_SELECTED:
                                getPager(SourceFragment.this).setCurrentItem(0);
                                break;
                            case RxMessages.ZENMENIA_PACKAGE_LOADING:
                                // While a package loads, the first tab's icon switches to the
                                // selected package's icon, if a package is selected.
                                if (PreferenceRepository.INSTANCE.getSelectedPkg() != null) {
                                    GlideUtils.loadImageArgb(getTab0Icon(SourceFragment.this),
                                            PreferenceRepository.INSTANCE.getSelectedPkg().getPackageIco());
                                }
                                break;
                            case RxMessages.ZENMENIA_PACKAGE_LOAD_FINISH:
                                // After loading, the icon falls back to the in-use package only
                                // when no package is selected, so this case never overwrites a
                                // selected package's icon.
                                if (PreferenceRepository.INSTANCE.getSelectedPkg() == null &&
                                        PreferenceRepository.INSTANCE.getZenmeniaUsePkg() != null) {
                                    GlideUtils.loadImageArgb(getTab0Icon(SourceFragment.this),
                                            PreferenceRepository.INSTANCE.getZenmeniaUsePkg().getPkgico());
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * Runs from initViews and each time the fragment becomes visible again. When hidden is set,
     * the background and back button play the show animation and the pager plays the in animation,
     * whose listener reveals the tabs at its end. Otherwise the tabs appear at once.
     */
    private void showSourcePanel() {
        if (hidden) {
            Animation animation1 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_fragment_source_show);
            Animation animation2 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_fragment_source_show);
            Animation animation3 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_fragment_source_in);
            animation3.setAnimationListener(showAnimListener);
            rootView.findViewById(R.id.vBg).setAnimation(animation1);
            rootView.findViewById(R.id.ivBack).setAnimation(animation2);
            pager.setAnimation(animation3);
        } else {
            showTabs();
        }
        // These steps run in both branches and undo the GONE set by hideSourcePanel.
        rootView.findViewById(R.id.vBg).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ivBack).setVisibility(View.VISIBLE);
        pager.setVisibility(View.VISIBLE);
        // Jumps to page 0 without smooth scrolling, then asks the first page to restore its saved
        // inner tab. This needs tabPages.get(0) to be a ZenmeniaSelectedFragment.
        pager.setCurrentItem(0, false);
        ((ZenmeniaSelectedFragment) tabPages.get(0)).restoreTabSelection();
    }

    private void showTabs() {
        rootView.findViewById(R.id.vLineBg).setVisibility(View.VISIBLE);
        tab0Icon.setVisibility(View.VISIBLE);
        tab0.setVisibility(View.VISIBLE);
        tab2.setVisibility(View.VISIBLE);
        tab3.setVisibility(View.VISIBLE);
        tab4.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_source;
    }

    @Override
    public void initViews() {
        adjustNotchPadding();
        // The order of these adds fixes the page order: ZenmeniaSelectedFragment,
        // RecommendPackageFragment, CollectedPkgFragment, ZenmeniaSearchFragment. It must match
        // the positions used in onClick and onPageSelected.
        tabPages.add(ZenmeniaSelectedFragment.newInstance());
        tabPages.add(RecommendPackageFragment.newInstance());
        tabPages.add(CollectedPkgFragment.newInstance());
        tabPages.add(ZenmeniaSearchFragment.newInstance());
        pager = rootView.findViewById(R.id.vpSourcePagers);
        pagerAdapter = new SourcePagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        // With four pages, a limit of 3 on each side keeps every page attached, so switching tabs
        // never recreates a page's view.
        pager.setOffscreenPageLimit(3);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Clearing first keeps exactly one tab selected, whether the change came from a
                // swipe or from setCurrentItem.
                resetTabSelection(SourceFragment.this);
                switch (position) {
                    // Covers position 0 and any unexpected position, selecting tab0.
                    default:
                        getTab0(SourceFragment.this).setSelected(true);
                        break;
                    case 1:
                        getTab2(SourceFragment.this).setSelected(true);
                        break;
                    case 2:
                        getTab3(SourceFragment.this).setSelected(true);
                        break;
                    case 3:
                        getTab4(SourceFragment.this).setSelected(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // These lookups must come before hideTabs, showSourcePanel and onClick below, because all
        // of them touch the tab fields.
        tab0 = rootView.findViewById(R.id.vTab0);
        tab0Icon = rootView.findViewById(R.id.ivTab0);
        tab2 = rootView.findViewById(R.id.tvTab2);
        tab3 = rootView.findViewById(R.id.tvTab3);
        tab4 = rootView.findViewById(R.id.ivTab4);

        // The tabs start invisible. With hidden still false, showSourcePanel shows them again
        // straight away.
        hideTabs();
        // Tapping vTop closes the panel.
        rootView.findViewById(R.id.vTop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSourcePanel();
            }
        });
        tab0.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);

        showSourcePanel();
        // Acts as a tap on tab0, so it starts selected and the pager sits on page 0.
        onClick(tab0);
        subscribeMessages();
        // Sets the initial icon from the selected package first, then from the in-use package. If
        // neither exists, the icon keeps whatever the layout provides.
        if (PreferenceRepository.INSTANCE.getSelectedPkg() != null) {
            GlideUtils.loadImageArgb(tab0Icon, PreferenceRepository.INSTANCE.getSelectedPkg().getPackageIco());
        } else if (PreferenceRepository.INSTANCE.getZenmeniaUsePkg() != null) {
            GlideUtils.loadImageArgb(tab0Icon, PreferenceRepository.INSTANCE.getZenmeniaUsePkg().getPkgico());
        }
    }

    /**
     * Sets hidden so that the next show animates. The tabs disappear immediately, before the out
     * animation plays.
     */
    public void hideSourcePanel() {
        hidden = true;
        hideTabs();
        AppUtils.hideKeyboard(getContext(), rootView);
        // Saves the first page's inner tab position in PreferenceRepository. showSourcePanel later
        // calls restoreTabSelection on the same page.
        PreferenceRepository.INSTANCE.setZenmeniaTabSelection(((ZenmeniaSelectedFragment) tabPages.get(0)).getSelectedTabPosition());
        if (closeListener != null) {
            closeListener.onClose();
        }
        Animation animation1 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_fragment_source_hide);
        Animation animation2 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_fragment_source_hide);
        Animation animation3 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_fragment_source_out);
        // Only the pager's animation carries hideAnimListener, so onClosed is tied to the end of
        // that animation.
        animation3.setAnimationListener(hideAnimListener);
        rootView.findViewById(R.id.vBg).setAnimation(animation1);
        rootView.findViewById(R.id.ivBack).setAnimation(animation2);
        rootView.findViewById(R.id.vBg).setVisibility(View.GONE);
        rootView.findViewById(R.id.ivBack).setVisibility(View.GONE);
        pager.setAnimation(animation3);
        pager.setVisibility(View.GONE);
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setCloseListener(OnSourceCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * At the end of the animation, revealing the tabs is posted to rootView's message queue
     * instead of running inside the animation callback.
     */
    public Animation.AnimationListener showAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            getRootViewForShow(SourceFragment.this).post(new Runnable() {
                @Override
                public void run() {
                    showTabsAfterAnimation(SourceFragment.this);
                }
            });
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    public Animation.AnimationListener hideAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // onClosed is posted the same way. closeListener is checked again when the post runs,
            // so a listener cleared in the meantime is not called.
            getRootViewForHide(SourceFragment.this).post(new Runnable() {
                @Override
                public void run() {
                    if (getCloseListener(SourceFragment.this) != null) {
                        getCloseListener(SourceFragment.this).onClosed();
                    }
                }
            });
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onResumeAgain() {

    }

    /**
     * Each known tab id selects its tab and jumps the pager without smooth scrolling. Unknown ids
     * are ignored. When the page actually changes, onPageSelected then repeats the same selection.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vTab0:
                resetTabSelection(SourceFragment.this);
                getTab0(SourceFragment.this).setSelected(true);
                pager.setCurrentItem(0, false);
                break;
            case R.id.tvTab2:
                resetTabSelection(SourceFragment.this);
                getTab2(SourceFragment.this).setSelected(true);
                pager.setCurrentItem(1, false);
                break;
            case R.id.tvTab3:
                resetTabSelection(SourceFragment.this);
                getTab3(SourceFragment.this).setSelected(true);
                pager.setCurrentItem(2, false);
                break;
            case R.id.ivTab4:
                resetTabSelection(SourceFragment.this);
                getTab4(SourceFragment.this).setSelected(true);
                pager.setCurrentItem(3, false);
                break;
        }
    }

    /**
     * The page count and order come straight from tabPages.
     */
    public class SourcePagerAdapter extends FragmentPagerAdapter {
        public SourcePagerAdapter(@NonNull FragmentManager fm) {
            // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the current page; the other
            // attached pages stay started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return getTabPages(SourceFragment.this).size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return (Fragment) getTabPages(SourceFragment.this).get(position);
        }
    }

    /**
     * Reappearing after being hidden runs showSourcePanel. Becoming hidden does nothing here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showSourcePanel();
        }
    }
}
