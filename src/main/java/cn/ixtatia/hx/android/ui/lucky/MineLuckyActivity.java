/*
 * Shows two tabbed fragment pages, one for the user's own lucky items and one for shared ones, in
 * a ViewPager bound to a SlidingTabLayout. The activity owns the titles and fragments lists, and
 * LuckyPagerAdapter reads both directly, so the two lists must stay the same length and in the
 * same order. onCreate attaches the adapter while the lists are still empty, fills them, and then
 * notifies both the adapter and the tab strip. Event-bus messages switch to a page and refresh
 * that page's fragment, and the adapter keeps the list pointing at the fragment instances actually
 * attached.
 */
package cn.ixtatia.hx.android.ui.lucky;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.base.BaseFragment;
import app.lucky.MyLuckyFragment;
import app.lucky.MyShareLuckyFragment;
import app.event.bus.RxBus;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.android.ui.login.LoginActivity;
import cn.ixtatia.hx.data.bean.RxMessages;

import com.flyco.tablayout.SlidingTabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class MineLuckyActivity extends BaseActivity implements View.OnClickListener {
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;

    public List<String> titles = new ArrayList<>();
    public List<BaseFragment> fragments = new ArrayList<>();
    public LuckyPagerAdapter adapter;

    /**
     * Only starts the activity when LoginActivity.checkLogin returns true; otherwise nothing is
     * launched.
     */
    public static void start(Context context) {
        if (LoginActivity.checkLogin(context)) {
            Intent intent = new Intent(context, MineLuckyActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransitionType(2);
        setTransparentStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_mine_lucky);
        findViewById(R.id.ivBack).setOnClickListener(finishClickListener);
        findViewById(R.id.tvAdd).setOnClickListener(this);
        tabLayout = findViewById(R.id.tbMineLucky);
        viewPager = findViewById(R.id.vpMineLucky);
        // The adapter and tab strip are bound here while both lists are empty, so the count is 0
        // until the notify calls below.
        adapter = new LuckyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);

        // Index 0 is the own-items page and index 1 is the shared page; the casts in
        // subscribeMessages and getPageTitle depend on this order.
        titles.add(getString(R.string.lucky_mine_only));
        titles.add(getString(R.string.lucky_mine_share));

        fragments.add(MyLuckyFragment.newInstance());
        fragments.add(MyShareLuckyFragment.newInstance());

        // Moves the adapter count from 0 to 2, then makes the tab strip rebuild its tabs from the
        // adapter's page titles.
        adapter.notifyDataSetChanged();
        tabLayout.notifyDataSetChanged();

        subscribeMessages();
    }

    private void subscribeMessages() {
        // The subscription is stored in the inherited disposable field; each bus object is cast to
        // RxMessages and handled on the main thread.
        disposable = RxBus.getInstance().asObservable()
                .map(new Function<Object, RxMessages>() {

                    @Override
                    public RxMessages apply(@NonNull Object o) throws Exception {
                        return (RxMessages) o;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RxMessages>() {

                    @Override
                    public void accept(@NonNull RxMessages rxMessage) throws Exception {
                        // Messages that arrive while the activity is finishing are dropped, so no
                        // page is switched or refreshed during teardown.
                        if(rxMessage == null || isFinishing()) {
                            return;
                        }
                        switch (rxMessage.getType()) {
                            case RxMessages.LUCKY_SEND_SUCCESS:
                                // Shows the own-items page and then refreshes it; the cast assumes
                                // that slot 0 still holds the MyLuckyFragment added in onCreate.
                                viewPager.setCurrentItem(0);
                                ((MyLuckyFragment)fragments.get(0)).refresh();
                                break;
                            case RxMessages.LUCKY_SHARE_SUCCESS:
                                viewPager.setCurrentItem(1);
                                ((MyShareLuckyFragment)fragments.get(1)).refresh();
                                break;
                            case RxMessages.SHOW_LIKE_ANIM:
                                // For this type the message object is expected to be an int array,
                                // which is passed to setSuperLikeOrigin unchanged.
                                final int[] results = (int[]) rxMessage.getObject();
                                setSuperLikeOrigin(results);
                                break;
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the add button uses this listener; the back button has its own listener set in
        // onCreate.
        switch (v.getId()) {
            case R.id.tvAdd:
                AddLuckyActivity.start(this);
                break;
        }
    }

    public class LuckyPagerAdapter extends FragmentPagerAdapter {

        public LuckyPagerAdapter(@NonNull FragmentManager fm) {
            // With this behavior, only the visible page's fragment reaches RESUMED, and the other
            // page stays at most STARTED.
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

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The superclass returns a fragment already held by the FragmentManager under this
            // position's tag when one exists, for example after recreation, and calls getItem only
            // otherwise. Writing it back keeps fragments.get(position) pointing at the attached
            // instance that refresh() must reach.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, (BaseFragment) fragment);
            return fragment;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are looked up by the same index as fragments, so a position beyond the titles
            // list would throw.
            return titles.get(position);
        }
    }

}
