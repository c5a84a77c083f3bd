/*
 * Shows two sticker package lists as swipeable pages under a tab strip bound to the pager.
 * onCreate fills pageFragments and pageTitles in matching order, and the adapter reads both by the
 * same position, so the two lists must stay the same length and aligned. The tab margins are
 * reapplied on every resume.
 */
package cn.ixtatia.hx.android.ui.source;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;

import com.google.android.material.tabs.TabLayout;

import app.ui.base.BaseFragment;
import app.packages.MinePackageListFragment;
import app.packages.PackageListFragment;
import app.util.LayoutUtils;
import app.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的贴纸页，包含“我收藏的”和“我分享的”两个页签。
 */
public class MineStickerActivity extends BaseActivity {

    public TabLayout stickerTabs;
    public ViewPager stickerPager;
    /**
     * Fragment instances are created once in onCreate and returned by the adapter as they are;
     * index 0 pairs with title index 0.
     */
    public List<BaseFragment> pageFragments = new ArrayList<>();
    public List<String> pageTitles = new ArrayList<>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, MineStickerActivity.class));
    }

    /*初始化页面*/
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransitionType(2);
        setTransparentStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_sticker);
        pageFragments.add(PackageListFragment.newInstance());
        pageFragments.add(MinePackageListFragment.newInstance());
        pageTitles.add("我收藏的");
        pageTitles.add("我分享的");
        findViewById(R.id.ivBack).setOnClickListener(finishClickListener);
        stickerTabs = (TabLayout) findViewById(R.id.tbStickerTypes);
        stickerPager = (ViewPager) findViewById(R.id.vpPackage);
        // The adapter is set before setupWithViewPager, so the tabs can be built right away from
        // getCount and getPageTitle.
        stickerPager.setAdapter(new StickerPagerAdapter(getSupportFragmentManager()));
        stickerTabs.setupWithViewPager(stickerPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both margins are 20dp converted to pixels.
        LayoutUtils.applyTabMargins(stickerTabs, ScreenUtils.dpToPxApp(20.0F), ScreenUtils.dpToPxApp(20.0F));
    }

    public class StickerPagerAdapter extends FragmentPagerAdapter {

        public StickerPagerAdapter(@NonNull FragmentManager fm) {
            // With this behavior only the visible page reaches the resumed state, and the other
            // pages stop at started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return pageFragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return pageFragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }
    }
}
