/*
 * Hosts the search result lists in a ViewPager linked to a tab bar. initViews reads the query and
 * mode from the arguments and builds the page list. For TYPE_ALL the pages are post, user and work
 * results; for any other type there is only a package result page and the tabs are hidden.
 * updateQuery later pushes a new keyword to every page but reloads only the visible one. The other
 * pages keep keywordChanged set, and SearchListFragment.onResumeAgain checks that flag before
 * refreshing.
 */
package app.search;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.ixtatia.hx.R;

import com.google.android.material.tabs.TabLayout;

import app.ui.base.BaseFragment;
import app.util.LayoutUtils;
import app.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment {

    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_ALL = 2;

    public ViewPager viewPager;
    public SearchPagerAdapter pagerAdapter;
    public TabLayout tabLayout;

    
    /**
     * Filled once in initViews. The pager adapter reads its count and pages straight from this
     * list.
     */
    public List<SearchListFragment> fragments = new ArrayList<>();


    public static SearchFragment newInstance(String query, int type) {
        SearchFragment fragment = new SearchFragment();
        Bundle arg = new Bundle();

        arg.putString("words", query);
        arg.putInt("type", type);

        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void initViews() {
        String words = "";
        int type = TYPE_ALL;
        if (getArguments() != null) {
            words = getArguments().getString("words", "");
            type = getArguments().getInt("type", TYPE_ALL);
        }
        viewPager = rootView.findViewById(R.id.vpSearch);
        pagerAdapter = new SearchPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side alive, which is enough to retain all three result
        // lists at once.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = rootView.findViewById(R.id.tbSearchTypes);

        if (type == TYPE_ALL) {
            fragments.add(PostSearchFragment.newInstance(words));
            fragments.add(UserSearchFragment.newInstance(words));
            fragments.add(SearchWorkFragment.newInstance(words));
        } else {
            tabLayout.setVisibility(View.GONE);
            fragments.add(PackageSearchFragment.newInstance(words));
        }

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        // The adapter was set before the list was filled, so the pager must be told that the count
        // changed.
        pagerAdapter.notifyDataSetChanged();

        LayoutUtils.applyTabMargins(tabLayout, ScreenUtils.dpToPxApp(12), ScreenUtils.dpToPxApp(12));
    }

    public void updateQuery(String query) {
        if (viewPager != null) {
            int curPos = viewPager.getCurrentItem();
            int pos = 0;
            for (SearchListFragment f : fragments) {
                f.setKeyword(query);
                // Only the page on screen reloads now. For example, with the user tab at index 1
                // current, only UserSearchFragment refreshes, while the post and work pages wait
                // for onResumeAgain.
                if (pos == curPos) {
                    f.refresh();
                }
                ++ pos;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    public void onResumeAgain() {

    }

    @Override
    public void onLazyLoad() {

    }

    public class SearchPagerAdapter extends FragmentPagerAdapter {
        public SearchPagerAdapter(@NonNull FragmentManager fm) {
            // With this behavior only the current page reaches the resumed lifecycle state, and
            // the other pages are held at started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
