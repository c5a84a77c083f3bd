/*
 * Hosts a tab strip and view pager whose pages come from subclass-supplied tabs. The starting page
 * is taken from the argument "last_selected_item_pos" if present. Otherwise a page key is resolved
 * (pageTag, then the title at initialPosition, then getDefaultPageKey), looked up in the adapter,
 * and falls back to 0. The current page is saved in the instance state and reopened on restore. A
 * shared page-change handler forwards events to the optional pageListener and updates tab
 * selection either immediately or, in deferred mode, once the pager comes to rest.
 */
package ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.list.recycler.tab.pager.TabItem;
import app.ui.list.recycler.tab.pager.TabPagerAdapter;
import com.kwad.sdk.a.ResourceUtil;
import com.kwad.sdk.a.ViewUtil;
import com.kwai.library.widget.viewpager.tabstrip.PagerSlidingTabStrip;

import java.util.List;

public abstract class TabFragment extends Fragment {


    public PagerSlidingTabStrip tabStrip;
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    /**
     * The last selected index. updateTabSelection compares against it and replaces it.
     */
    public int defaultPosition;
    /**
     * A value of -1 means unset. getPageKey uses the title at this index only when it is 0 or
     * more.
     */
    public int initialPosition = -1;
    public String pageTag = null;
    public View rootView;

    public abstract String getLayoutName();

    public abstract String getTabStripId();

    public abstract String getViewPagerId();

    public abstract List<TabItem> createTabs();

    public boolean shouldRestoreState() {
        return true;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getContext(), getLayoutName()), container, false);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // When the view is not created, getCurrentPage falls back to resolveInitialPosition
        // instead of the pager.
        outState.putInt("last_selected_item_pos", getCurrentPage());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabStrip = (PagerSlidingTabStrip) ViewUtil.findViewByIdName(rootView, getTabStripId());
        viewPager = (ViewPager) ViewUtil.findViewByIdName(rootView, getViewPagerId());
        pagerAdapter = new TabPagerAdapter(getActivity(), getChildFragmentManager());

        List<TabItem> tabItems = createTabs();
        // The adapter is set before the items, so with a null or empty tab list the pager stays
        // empty and its current item is left alone.
        viewPager.setAdapter(pagerAdapter);

        if (tabItems != null && !tabItems.isEmpty()) {
            pagerAdapter.setItems(tabItems);

            // Resolved after setItems so the page key can be found among the new tabs.
            defaultPosition = resolveInitialPosition();
            // An argument value wins over the resolved default. For example, an argument of 2
            // opens page 2 without animation, whatever the page key says.
            viewPager.setCurrentItem(getArguments() != null && getArguments().containsKey("last_selected_item_pos")
                    ? getArguments().getInt("last_selected_item_pos") : defaultPosition, false);
        }
        // The strip is attached after the current item is set, and the handler registered here
        // receives all later page events.
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(pageChangeHandler);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The value -1 marks no saved page.
            int lastPos = savedInstanceState.getInt("last_selected_item_pos", -1);
            if (lastPos != -1) {
                // When restoring is allowed, the whole saved bundle becomes the reopened page's
                // arguments. Otherwise that page gets null.
                openPage(lastPos, shouldRestoreState() ? savedInstanceState : null);
            }
        }
        super.onViewStateRestored(savedInstanceState);
    }

    public void setTabs(List<TabItem> tabItems) {
        // The strip must be told to rebuild its tabs after the adapter's items change.
        pagerAdapter.setItems(tabItems);
        tabStrip.notifyDataSetChanged();
    }

    public int getCurrentPage() {
        return viewPager != null
                ? viewPager.getCurrentItem()
                : resolveInitialPosition();
    }

    private String getPageTitle(int index) {
        return pagerAdapter.getTitle(index);
    }

    private int resolveInitialPosition() {
        // For example, if the key's index is negative, or the adapter or key is null, the result
        // is page 0.
        if (pagerAdapter != null && getPageKey() != null) {
            int index = getPageIndex(getPageKey());
            if (index >= 0) return index;
        }
        return 0;
    }

    public String getPageKey() {
        if (!TextUtils.isEmpty(pageTag)) {
            return pageTag;
        }

        if (initialPosition >= 0) {
            return getPageTitle(initialPosition);
        }
        return getDefaultPageKey();
    }

    public String getDefaultPageKey() {
        return "";
    }

    /**
     * Subclasses return true to postpone tab selection updates during user scrolls until the pager
     * is idle.
     */
    public boolean isPageChangeDeferred() {
        return false;
    }

    public int getPageIndex(String pageKey) {
        return pagerAdapter.indexOf(pageKey);
    }

    public void openPage(int index, Bundle pageArguments) {
        openPageSmooth(index, pageArguments, false);
    }

    public void openPageSmooth(int index, Bundle pageArguments, boolean smooth) {
        // The arguments are stored for that index before the pager switches to it.
        pagerAdapter.setArguments(index, pageArguments);
        viewPager.setCurrentItem(index, smooth);
    }

    public ViewPager.OnPageChangeListener pageChangeHandler = new ViewPager.OnPageChangeListener() {
        // Set by any scroll callback, and in deferred mode also on SETTLING. Cleared only in the
        // deferred idle branch.
        public boolean scrolled;
        // Marks that a selection occurred during the current gesture, for the deferred idle check.
        public boolean selected;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageListener != null) {
                pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            scrolled = true;
        }

        @Override
        public void onPageSelected(int position) {
            selected = true;
            // The update happens immediately unless a scroll was seen and deferral is on. For
            // example, in deferred mode, a selection after scrolling waits for the idle state.
            if (!scrolled || !isPageChangeDeferred()) {
                updateTabSelection(position);
            }

            if (pageListener != null) {
                pageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (isPageChangeDeferred()) {
                // For example, swiping to page 3 with deferral on sets scrolled and selected, then
                // the idle state updates selection to 3 and resets both flags.
                if (state == ViewPager.SCROLL_STATE_IDLE && selected && scrolled) {
                    updateTabSelection(getCurrentPage());
                    scrolled = false;
                    selected = false;
                } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    // Settling after a fling counts as scrolling, so the selection that follows is
                    // deferred.
                    scrolled = true;
                }
            }

            if (pageListener != null) {
                pageListener.onPageScrollStateChanged(state);
            }
        }
    };

    private void updateTabSelection(int position) {
        if (pagerAdapter == null) return;
        // For example, with defaultPosition 0 and position 2, select is called with 0 and then 2,
        // and defaultPosition becomes 2. The same position does nothing.
        if (position != defaultPosition) {
            pagerAdapter.select(defaultPosition);
            pagerAdapter.select(position);
            defaultPosition = position;
        }
    }

    /**
     * Optional. Each handler callback checks it for null before forwarding.
     */
    public ViewPager.OnPageChangeListener pageListener;

}
