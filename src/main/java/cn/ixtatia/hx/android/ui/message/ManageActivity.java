/*
 * Shows two fragment pages in a ViewPager with a TabLayout, a follow list and a block list, both
 * created for the logged-in user's id. The activity owns the fragments list, and ManageAdapter
 * reads it directly for its count and items. Tab and page selection are linked by a pair of
 * listeners rather than by building tabs from the adapter. On each resume, the tab margins are
 * reapplied.
 */
package cn.ixtatia.hx.android.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.base.BaseFragment;
import app.social.FollowListFragment;
import app.social.UserBlackListFragment;
import app.util.LayoutUtils;
import app.util.ScreenUtils;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.android.ui.login.LoginActivity;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ManageActivity extends BaseActivity {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ManageAdapter adapter;

    public List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Only starts the activity when LoginActivity.checkLogin returns true.
     */
    public static void start(Context context) {
        if (LoginActivity.checkLogin(context)) {
            Intent intent = new Intent(context, ManageActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransitionType(2);
        setTransparentStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_manage);
        findViewById(R.id.ivBack).setOnClickListener(finishClickListener);
        tabLayout = findViewById(R.id.tbUserTypes);
        viewPager = findViewById(R.id.vpUsers);
        // The adapter is attached while the fragments list is empty; the notify call at the end of
        // onCreate picks up the two pages.
        adapter = new ManageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The user id is read once here, and both pages are built for this same id.
        final long userId = PreferenceRepository.INSTANCE.getLoginUserInfo().getUserId();
        fragments.add(FollowListFragment.newInstance(userId));
        fragments.add(UserBlackListFragment.newInstance(userId));
        // These two listeners link selection in both directions: swiping a page selects its tab,
        // and tapping a tab moves the pager. They do not create tabs from the adapter.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, passing 20 dp converted to pixels for both margin arguments.
        LayoutUtils.applyTabMargins(tabLayout, ScreenUtils.dpToPxApp(20.0F), ScreenUtils.dpToPxApp(20.0F));
    }

    public class ManageAdapter extends FragmentPagerAdapter {

        public ManageAdapter(@NonNull FragmentManager fm) {
            // Only the visible page's fragment is resumed; the other page stays at most STARTED.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for
            // this position yet.
            return fragments.get(position);
        }

    }

}
