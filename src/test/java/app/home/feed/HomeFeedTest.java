/*
 * Robolectric tests of the home feed tabs, run against the test server. They cover tab order from
 * the server config, likes and post statuses, the image viewer's share sheet, the recommend top
 * row, and sign-in from the follow tab. home() starts a MainActivity and waits for nine tabs;
 * tab() shows one page and lays out its list; first() finds an item by status. The helpers store
 * the activity in the static main and ctl fields, which the tests read and closeMain clears.
 */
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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class HomeFeedTest {

    /**
     * Set by home(); tests use it to build intents, read strings and send key events.
     */
    static MainActivity main;
    /**
     * Controller of the activity home() built; null when the test built none.
     */
    static org.robolectric.android.controller.ActivityController<MainActivity> ctl;

    /** A live HomeFragment keeps its bus subscription; a later post (messages 99/129) would make it auto-refresh,
     *  whose ptr ScrollChecker re-posts itself forever under the paused looper. So each test closes its MainActivity. */
    @After
    public void closeMain() {
        // Drives the activity through pause, stop and destroy in that order, so its fragments are
        // torn down before the next test starts.
        if (ctl != null) ctl.pause().stop().destroy();
        ctl = null;
    }

    static HomeFragment home() {
        // One JVM runs several app starts: give each the two base tabs a fresh start has.
        PreferenceRepository.INSTANCE.mHomeTabList.clear();
        PreferenceRepository.INSTANCE.initBaseTab();
        ctl = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("main_ad", (java.io.Serializable) null)).setup();
        main = ctl.get();
        HomeFragment home = (HomeFragment) main.tabFragments.get(0);
        // Waits until the tab build has made all nine pages.
        waitFor(() -> home.tabFragments.size() == 9);
        return home;
    }

    static HomeListFragment tab(HomeFragment home, int i) {
        // After the switch, idling the looper lets the pager attach the page for position i.
        home.viewPager.setCurrentItem(i);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager shows the page the latest tab build made for a position.
        HomeListFragment f = (HomeListFragment) home.tabFragments.get(i);
        assertTrue("the shown page is the one in tabFragments", f.isAdded());
        // Waits until the page's list has loaded at least one item.
        waitFor(() -> f.adapter != null && f.adapter.getItemCount() > 0);
        // Measuring unspecified and then laying out 480 by 6000 binds rows for the first items, so
        // callers can fetch their view holders.
        f.recyclerView.measure(0, 0);
        f.recyclerView.layout(0, 0, 480, 6000);
        return f;
    }

    /**
     * Index of the first item with the given status; if no item has it, the loop runs past the end
     * of the list.
     */
    static int first(HomeListFragment feed, int status) {
        int i = 0;
        while (feed.adapter.items.get(i).getStatus() != status) i++;
        return i;
    }

    @Test
    public void tabsFollowTheServerConfig() {
        server();
        HomeFragment home = home();
        List<Class<?>> want = Arrays.asList(FollowFeedFragment.class, HomeRecommendFragment.class, TopicFeedFragment.class,
                PinnedTopicFragment.class, HomeSubjectFragment.class, TopicFeedFragment.class, VideoTabFragment.class,
                GameFragment.class, WebTabFragment.class);
        // Checked position by position: TopicFeedFragment appears twice, at 2 and 5, and the web
        // tab comes last.
        for (int i = 0; i < want.size(); i++) assertEquals(want.get(i), home.tabFragments.get(i).getClass());
        // The pager's adapter must count the same nine pages as the fragment list.
        assertEquals(9, home.viewPager.getAdapter().getCount());
    }

    @Test
    public void postFeedLikesOnceAndKeepsPostsUnderReviewClosed() {
        login("13800000001");
        HomeListFragment feed = tab(home(), 2);
        // Waits for more than one row, so first() can look past row 0 for other statuses.
        waitFor(() -> feed.adapter.getItemCount() > 1);
        RecyclerView.ViewHolder row = feed.recyclerView.findViewHolderForAdapterPosition(0);
        // The bean behind row 0; the row's texts and counts are checked against it.
        HomeItemBean item = feed.adapter.items.get(0);
        // the row shows its author (name, avatar, follow button beside the nickname badges)
        assertEquals(item.getUser().getNickname(), ((TextView) row.itemView.findViewById(R.id.tvUserName)).getText().toString());
        assertNotNull(row.itemView.findViewById(R.id.ivUserAvatar));
        assertNotNull(row.itemView.findViewById(R.id.vFollow));
        int likes = item.getPraiseCount();
        row.itemView.findViewById(R.id.ivLike).performClick();
        // A second tap must neither add a like nor take one back: the count ends exactly one above
        // its start.
        row.itemView.findViewById(R.id.ivLike).performClick();
        assertEquals("a post is liked once", likes + 1, item.getPraiseCount());
        // The like text on the row must follow the bean's new count.
        assertEquals(String.valueOf(likes + 1), ((TextView) row.itemView.findViewById(R.id.tvLike)).getText().toString());
        // Status 1 is "under review": the row says so and does not open.
        assertEquals(1, item.getStatus());
        // The expected text comes from resources, so the check holds in any locale.
        assertEquals(main.getString(R.string.post_status_review), ((TextView) row.itemView.findViewById(R.id.tvPostStatus)).getText().toString());
        row.itemView.performClick();
        // No activity started: a row under review does not open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A refused post (status 3) says so and stays closed; a published one (status 2) opens its detail page.
        RecyclerView.ViewHolder refused = feed.recyclerView.findViewHolderForAdapterPosition(first(feed, 3));
        // The refused row shows its own status text and stays closed like the one under review.
        assertEquals(main.getString(R.string.post_status_refuse), ((TextView) refused.itemView.findViewById(R.id.tvPostStatus)).getText().toString());
        refused.itemView.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // first(feed, 2) finds a published post, and clicking it must start PostDetailActivity.
        feed.recyclerView.findViewHolderForAdapterPosition(first(feed, 2)).itemView.performClick();
        assertEquals(PostDetailActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedImageOpensTheViewerWhoseMoreSheetSharesTheImage() {
        login("13800000001");
        HomeListFragment feed = tab(home(), 2);
        int w = 0;
        while (!"works".equals(feed.adapter.items.get(w).getSnsType())) w++;
        HomeItemBean item = feed.adapter.items.get(w);
        // Clicks the image view inside the row, not the row itself.
        feed.recyclerView.findViewHolderForAdapterPosition(w).itemView.findViewById(R.id.ivImage).performClick();
        com.github.ielse.imagewatcher.ImageWatcher viewer = main.imageWatcher.getImageWatcher();
        assertTrue(viewer.isShown());
        // The viewer must show the image's thumb2, checked by the end of its URL.
        assertTrue("a work opens its thumb2", viewer.getDisplayingUri().getImageUri().endsWith("/" + item.getImages().get(0).getThumb2()));
        main.imageWatcherLoader.shareButton.performClick();
        app.ui.dialog.ImageMoreDialog sheet = (app.ui.dialog.ImageMoreDialog) ShadowDialog.getLatestDialog();
        // assertSame requires the sheet to hold the very bean the viewer shows, not an equal copy.
        assertSame(viewer.getDisplayingUri(), sheet.imageBean);
        // Counts reports already sent, so the wait below only looks at ones the share sends.
        int before = hxserver.HxServer.reports().size();
        sheet.findViewById(R.id.ivShareQQ).performClick();
        // Passes once a new report body holds both the action and param values the QQ share is
        // expected to send.
        waitFor(() -> hxserver.HxServer.reports().stream().skip(before).map(r -> String.valueOf(r.get("body"))).anyMatch(b -> b.contains("\"action\":201") && b.contains("\"param\":3")));
        // The back key goes through dispatchKeyEvent, as a real key press would.
        main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        // After back, neither may hold: the viewer still shown, or the activity finishing.
        assertFalse("back closes the viewer, not the app", viewer.isShown() || main.isFinishing());
    }

    @Test
    public void recommendTopRowBoundAgainWithAShorterListHidesTheSlotsLeft() {
        server();
        HomeListFragment feed = tab(home(), 1);
        // Position 0 of the recommend tab is the top-list row.
        TopListViewHolder top = (TopListViewHolder) feed.recyclerView.findViewHolderForAdapterPosition(0);
        // the server's top list has two entries; a refresh whose list holds one binds the row again
        assertEquals(android.view.View.VISIBLE, top.top2Image.getVisibility());
        HomeItemBean shorter = new HomeItemBean();
        // Keeps only the first entry, so the second slot has nothing to bind.
        shorter.setTopList(feed.adapter.items.get(0).getTopList().subList(0, 1));
        top.bindTops(shorter);
        // INVISIBLE rather than GONE keeps the empty slots' space in the row.
        assertEquals(android.view.View.INVISIBLE, top.top2Image.getVisibility());
        assertEquals(android.view.View.INVISIBLE, top.top2Name.getVisibility());
    }

    @Test
    public void followTabAsksASignedOutUserToSignInThenEachListHoldsEachPostOnce() {
        server();
        // Signed out first, so the follow button must send the user to sign in.
        PreferenceRepository.INSTANCE.loginOut();
        HomeFragment home = home();
        tab(home, 2);
        // Swiped through to 活动 and back: the pager makes the first pages' views again.
        for (int i = 3; i < 9; i++) { home.viewPager.setCurrentItem(i); shadowOf(Looper.getMainLooper()).idle(); }
        // tab() asserts that each page shown again is the one tabFragments holds after the swipes.
        HomeListFragment wheel = tab(home, 3), square = tab(home, 2);
        FollowFeedFragment follow = (FollowFeedFragment) tab(home, 0);
        // Waits for the recommended users header to load before laying out the list.
        waitFor(() -> follow.headerItem.getUserList() != null && !follow.headerItem.getUserList().isEmpty());
        // Laid out again after the header loads, so row 0 is the recommended users holder.
        follow.recyclerView.layout(0, 0, 480, 6000);
        HomeListFragment.RecommendUsersHolder users = (HomeListFragment.RecommendUsersHolder) follow.recyclerView.findViewHolderForAdapterPosition(0);
        // The inner user list needs its own measure and layout before its rows can be found.
        users.userList.measure(0, 0);
        users.userList.layout(0, 0, 480, 300);
        // Following while signed out must open LoginActivity rather than follow.
        users.userList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvFollow).performClick();
        Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<LoginActivity> signingIn = Robolectric.buildActivity(LoginActivity.class, signIn).setup();
        LoginActivity login = signingIn.get();
        ((android.widget.EditText) login.findViewById(R.id.etMobile)).setText("13800000001");
        // Asks for the code and waits until the request ends, so the test server holds a code for
        // the number.
        login.canStartCountDown();
        waitFor(() -> !login.requesting);
        ((android.widget.EditText) login.findViewById(R.id.etCode)).setText(hxserver.HxServer.smsCode("13800000001"));
        login.findViewById(R.id.tvLogin).performClick();
        // A successful sign-in finishes the login screen.
        waitFor(login::isFinishing);
        signingIn.pause().stop().destroy(); // a finished screen goes, and its code countdown with it
        // The sign-in reloads each list once: every post shows once.
        for (HomeListFragment feed : Arrays.asList(follow, square, wheel)) {
            // A page index above 1 and more than one item mark this list's reload as done.
            waitFor(() -> feed.pageIndex > 1 && feed.adapter.getItemCount() > 1);
            // Another half second lets any second reload land before counting, so a duplicate
            // would show.
            long settled = System.currentTimeMillis() + 500;
            waitFor(() -> System.currentTimeMillis() > settled);
            // Items with a null id are left out of the post count.
            long posts = feed.adapter.items.stream().filter(it -> it.id != null).count();
            // The counts match only when no post id appears twice in the list.
            assertEquals(posts, feed.adapter.items.stream().filter(it -> it.id != null).map(it -> it.id).distinct().count());
        }
    }
}
