/*
 * Shows three fragment pages in a ViewPager under a sliding tab bar. onCreate reads the toDraw
 * extra, wires up the pager, fills the fragment and title lists, then fetches almanac data and
 * subscribes to the event bus. Fetched data is saved to preferences, and the first page is told to
 * reload from it. Bus messages of the like-animation type launch the inherited like overlay at the
 * coordinates they carry, and the subscription is kept in the inherited disposable so that
 * BaseActivity.onDestroy ends it.
 */
package cn.ixtatia.hx.android.ui.divine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.data.bean.AlmanacBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.source.PostRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import com.flyco.tablayout.SlidingTabLayout;

import app.event.bus.RxBus;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.ui.base.BaseFragment;
import app.ui.divine.almanac.DivineAlmanacFragment;
import app.ui.divine.almanac.DivineListFragment;
import app.ui.divine.almanac.WishListFragment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class DivineActivity extends BaseActivity {

    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public DivinePagerAdapter pagerAdapter;

    /**
     * Parallel lists indexed by page position; the adapter reads both, so they must stay the same
     * length.
     */
    public List<BaseFragment> fragments = new ArrayList<>();
    public List<Integer> titleIds = new ArrayList<>();

    /**
     * Read from the intent extra and passed only to the first page.
     */
    public boolean toDraw = false;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DivineActivity.class));
    }

    /**
     * The "toDraw" key must match the one that onCreate reads.
     */
    public static void startWithDraw(Context context, boolean toDraw) {
        Intent intent = new Intent(context, DivineActivity.class);
        intent.putExtra("toDraw", toDraw);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context, boolean toDraw) {
        Intent intent = new Intent(context, DivineActivity.class);
        intent.putExtra("toDraw", toDraw);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The transition type has to be set before super.onCreate, where BaseActivity plays the
        // enter animation.
        setTransitionType(TRANSITION_RIGHT);
        setTransparentStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_divine);
        if (getIntent() != null) {
            toDraw = getIntent().getBooleanExtra("toDraw", false);
        }

        findViewById(R.id.ivBack).setOnClickListener(finishClickListener);

        tabLayout = findViewById(R.id.tbDivine);
        viewPager = findViewById(R.id.vpStickerList);
        pagerAdapter = new DivinePagerAdapter(getSupportFragmentManager());
        // A limit of 3 keeps all three pages alive while they are off screen.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        // Pages are added after the adapter is attached, and then both the adapter and the tab bar
        // are refreshed.
        initViews();
        loadDivineInfo();
        observeMessages();
    }

    private void loadDivineInfo() {
        // The result arrives through BaseSubscriber; failures are ignored, and the pages keep
        // whatever they already show.
        PostRepository.INSTANCE.divineInfo()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<BaseResponse<AlmanacBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<AlmanacBean> almanacBeanBaseResponse) {
                        // Data is saved to preferences before loadAlmanac runs, and the reload
                        // only happens if position 0 still holds a DivineAlmanacFragment.
                        PreferenceRepository.INSTANCE.setAlmanacBean(almanacBeanBaseResponse.getData());
                        if (fragments.get(0) instanceof DivineAlmanacFragment)
                            ((DivineAlmanacFragment) fragments.get(0)).loadAlmanac();
                    }

                    @Override
                    public void onFailure(String code, String reason) {

                    }
                });
    }

    private void initViews() {
        titleIds.add(R.string.divine_calendar);
        titleIds.add(R.string.divine_title);
        titleIds.add(R.string.divine_wish);

        fragments.add(DivineAlmanacFragment.newInstance(toDraw));
        fragments.add(DivineListFragment.newInstance());
        fragments.add(WishListFragment.newInstance());

        pagerAdapter.notifyDataSetChanged();
        tabLayout.notifyDataSetChanged();
    }

    public class DivinePagerAdapter extends FragmentPagerAdapter {

        public DivinePagerAdapter(@NonNull FragmentManager fm) {
            // Only the visible page is moved to the resumed state.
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

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // After recreation the FragmentManager may return a restored fragment instead of the
            // one from getItem, so the list is updated to the instance actually shown, which keeps
            // fragments.get(0) valid for loadDivineInfo.
            Object item = super.instantiateItem(container, position);
            if (item instanceof BaseFragment) {
                fragments.set(position, (BaseFragment) item);
            }
            return item;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are resolved from string ids each time they are asked for.
            return getString(titleIds.get(position));
        }
    }

    private void observeMessages() {
        disposable = RxBus.getInstance().asObservable()
                .map(new Function<Object, RxMessages>() {
                    @Override
                    public RxMessages apply(@NonNull Object o) throws Exception {
                        // Everything posted on the bus is taken to be an RxMessages; the cast is
                        // unchecked.
                        return (RxMessages) o;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxMessages>() {
                    @Override
                    public void accept(@NonNull RxMessages rxMessages) throws Exception {
                        // Messages that arrive once the activity has started finishing are
                        // dropped.
                        if (rxMessages != null && !isFinishing()) {
                            switch (rxMessages.getType()) {
                                case RxMessages.SHOW_LIKE_ANIM:
                                    // For this type the payload is an int array with x at index 0
                                    // and y at index 1.
                                    setSuperLikeOrigin((int[]) rxMessages.getObject());
                                    break;
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Only delegates; the bus subscription is disposed by BaseActivity.onDestroy through the
        // shared disposable.
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
