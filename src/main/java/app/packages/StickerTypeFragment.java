/*
 * Hosts the sticker tabs in a ViewPager linked to a sliding tab strip, and builds the tabs on the
 * first lazy load rather than in initViews. initTabs walks typeIds in order. Id 1, 2 or 3 gives a
 * PackageListFragment2 for that type, and any other id gives the recommended StickerListFragment.
 * Each tab's fragment and title go into two parallel lists that the pager adapter reads by index,
 * and both the pager and the strip are notified after filling. The upload icon opens
 * MineStickerActivity.
 */
package app.packages;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.base.BaseFragment;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.source.MineStickerActivity;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerTypeFragment extends BaseFragment {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private StickerPagerAdapter pagerAdapter;

    /**
     * Parallel to titleResIds: the fragment and title at the same index form one tab.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private List<Integer> titleResIds = new ArrayList<>();
    /**
     * Order here is the tab order. Example: {0, 1, 2, 3} gives recommend, normal, gif, self.
     */
    public static Integer[] typeIds = {0, 1, 2, 3};

    public static StickerTypeFragment newInstance() {
        return new StickerTypeFragment();
    }

    @Override
    public void initViews() {
        tabLayout = rootView.findViewById(R.id.tbStickerTypes);
        viewPager = rootView.findViewById(R.id.vpStickerList);
        pagerAdapter = new StickerPagerAdapter(getChildFragmentManager());
        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        rootView.findViewById(R.id.ivUpload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineStickerActivity.start(getContext());
            }
        });
        // Bound after the adapter is set, so the strip can read its page titles.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onLazyLoad() {
        initTabs();
    }

    private void initTabs() {
        // Each id adds one fragment and one title, keeping the two lists in step.
        for (Integer integer : typeIds) {
            switch (integer) {
                case 1:
                    fragments.add(PackageListFragment2.newInstance(integer));
                    titleResIds.add(R.string.sticker_type_normal);
                    break;
                case 2:
                    fragments.add(PackageListFragment2.newInstance(integer));
                    titleResIds.add(R.string.sticker_type_gif);
                    break;
                case 3:
                    fragments.add(PackageListFragment2.newInstance(integer));
                    titleResIds.add(R.string.sticker_type_self);
                    break;
                // Id 0 and any other unlisted id map to the recommended list.
                default:
                    //推荐
                    fragments.add(StickerListFragment.newInstance());
                    titleResIds.add(R.string.sticker_type_recommend);
                    break;
            }
        }
        // Both must be notified: the pager for its page count, and the strip to redraw its tabs.
        pagerAdapter.notifyDataSetChanged();
        tabLayout.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sticker;
    }

    @Override
    public void onResumeAgain() {

    }

    private class StickerPagerAdapter extends FragmentPagerAdapter {

        StickerPagerAdapter(@NonNull FragmentManager fm) {
            // With this behavior only the visible page reaches the resumed state, and other pages
            // stop at started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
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

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are stored as string resource ids and resolved on each call.
            return getString(titleResIds.get(position));
        }
    }
}
