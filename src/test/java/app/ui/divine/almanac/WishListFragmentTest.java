/*
 * Covers WishListFragment's wish feed against the test server. It lists wishes and sends the add
 * button to login for a signed-out user and to posting for a signed-in one. It checks that a
 * posted wish shows at the top, and that paging still works when the page size is cut to one. Both
 * tests sign in through shared preferences, so each ends by signing out.
 */
package app.ui.divine.almanac;

import static cn.ixtatia.hx.UserTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.net.TimeoutConfig;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.login.LoginActivity;
import cn.ixtatia.hx.android.ui.post.PostingActivity;
import cn.ixtatia.hx.data.source.PostRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = cn.ixtatia.hx.GlobalApplication.class)
public class WishListFragmentTest {

    @After
    public void signOut() {
        PreferenceRepository.INSTANCE.loginOut();
    }

    @Test
    public void wishFeedListsWishesAndANewWishShowsFirst() {
        server();
        // Signs out in case an earlier test left a user signed in, so the add button must lead to
        // the login screen.
        PreferenceRepository.INSTANCE.loginOut();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WishListFragment f = WishListFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        waitFor(() -> f.adapter.items.size() > 0);
        // The server's sample wish is expected as the last item of the first page.
        assertEquals("希望明天不下雨", f.adapter.items.get(f.adapter.items.size() - 1).getContent());
        f.rootView.findViewById(R.id.ivAddWish).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        login("13800000081");
        f.rootView.findViewById(R.id.ivAddWish).performClick();
        Intent wish = shadowOf(host).getNextStartedActivity();
        // Builds the posting screen from the very intent the fragment started, so whatever extras
        // it carries reach PostingActivity.
        PostingActivity p = Robolectric.buildActivity(PostingActivity.class, wish).setup().get();
        ((EditText) p.findViewById(R.id.etPostContent)).setText("愿考试顺利");
        p.findViewById(R.id.vPosting).performClick();
        // The new wish must reach index 0 of the fragment's list without the test reloading it,
        // and the posting screen then finishes.
        waitFor(() -> !f.adapter.items.isEmpty() && "愿考试顺利".equals(f.adapter.items.get(0).getContent()));
        assertTrue(p.isFinishing());
    }

    @Test
    public void aSmallerServerPageSizeStillPagesOnToTheNextWish() {
        login("13800000082");
        PostRepository.INSTANCE.makeWish("愿家人平安", "").blockingFirst();
        // pageSize is a static field shared by all code, so the old value is saved here and
        // restored in finally for later tests.
        int size = TimeoutConfig.pageSize;
        TimeoutConfig.pageSize = 1; // as the server's config sets it
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            WishListFragment f = WishListFragment.newInstance();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            waitFor(() -> f.adapter.items.size() > 0);
            // With a page size of one, a page holding one wish counts as full, so hasMore stays
            // true.
            assertTrue("a full page leaves more to load", f.hasMore);
            f.loadNextPage();
            waitFor(() -> f.adapter.items.size() > 1);
            // The second page brings the older sample wish after the one made above.
            assertEquals("希望明天不下雨", f.adapter.items.get(1).getContent());
        } finally {
            TimeoutConfig.pageSize = size;
        }
    }
}
