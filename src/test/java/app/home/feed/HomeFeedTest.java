package app.home.feed;

import static cn.ixtatia.hx.UserTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.MainActivity;
import cn.ixtatia.hx.android.ui.login.LoginActivity;
import cn.ixtatia.hx.android.ui.post.PostDetailActivity;
import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class HomeFeedTest {

    static MainActivity main;

    static HomeFragment home() {
        // One JVM runs several app starts: give each the two base tabs a fresh start has.
        PreferenceRepository.INSTANCE.mHomeTabList.clear();
        PreferenceRepository.INSTANCE.initBaseTab();
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("main_ad", (java.io.Serializable) null)).setup().get();
        HomeFragment home = (HomeFragment) main.tabFragments.get(0);
        waitFor(() -> home.tabFragments.size() == 9);
        return home;
    }

    static HomeListFragment tab(HomeFragment home, int i) {
        home.viewPager.setCurrentItem(i);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager keeps the page it made first for a position (by tag), so ask it for the shown one.
        HomeListFragment f = (HomeListFragment) home.getChildFragmentManager().findFragmentByTag("android:switcher:" + home.viewPager.getId() + ":" + i);
        waitFor(() -> f.adapter != null && f.adapter.getItemCount() > 0);
        f.recyclerView.measure(0, 0);
        f.recyclerView.layout(0, 0, 480, 6000);
        return f;
    }

    @Test
    public void tabsFollowTheServerConfig() {
        server();
        HomeFragment home = home();
        List<Class<?>> want = Arrays.asList(FollowFeedFragment.class, HomeRecommendFragment.class, TopicFeedFragment.class,
                PinnedTopicFragment.class, HomeSubjectFragment.class, TopicFeedFragment.class, VideoTabFragment.class,
                GameFragment.class, WebTabFragment.class);
        for (int i = 0; i < want.size(); i++) assertEquals(want.get(i), home.tabFragments.get(i).getClass());
        assertEquals(9, home.viewPager.getAdapter().getCount());
    }

    @Test
    public void postFeedLikesOnceAndKeepsPostsUnderReviewClosed() {
        login("13800000001");
        HomeListFragment feed = tab(home(), 2);
        waitFor(() -> feed.adapter.getItemCount() > 1);
        RecyclerView.ViewHolder row = feed.recyclerView.findViewHolderForAdapterPosition(0);
        HomeItemBean item = feed.adapter.items.get(0);
        int likes = item.getPraiseCount();
        row.itemView.findViewById(R.id.ivLike).performClick();
        row.itemView.findViewById(R.id.ivLike).performClick();
        assertEquals("a post is liked once", likes + 1, item.getPraiseCount());
        assertEquals(String.valueOf(likes + 1), ((TextView) row.itemView.findViewById(R.id.tvLike)).getText().toString());
        // Status 1 is "under review": the row says so and does not open.
        assertEquals(1, item.getStatus());
        assertEquals(main.getString(R.string.post_status_review), ((TextView) row.itemView.findViewById(R.id.tvPostStatus)).getText().toString());
        row.itemView.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void gameTabShowsAnEmptyGameList() {
        server();
        HomeFragment home = home();
        GameFragment game = (GameFragment) home.tabFragments.get(7);
        home.viewPager.setCurrentItem(7);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView games = (RecyclerView) game.gameView.getChildAt(0);
        assertEquals(0, games.getAdapter() == null ? 0 : games.getAdapter().getItemCount());
    }
}
