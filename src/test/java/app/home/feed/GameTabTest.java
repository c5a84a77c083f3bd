/*
 * Robolectric test of the home screen's game tab, run against the test server. It opens the tab,
 * taps a game and checks that H5GameActivity starts with that game's id. It then checks that
 * backing out of a signed-in game shows the quit list, and that game links sent to MainActivity
 * open only known games.
 */
package app.home.feed;

import static cn.ixtatia.hx.UserTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.activity.H5GameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cmgame.sdk.core.util.AppInfo;
import cmgame.sdk.core.util.PrefsUtil;
import cmgame.sdk.core.util.TokenUtils;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.android.ui.MainActivity;
import k.g.a.activity.BaseGameActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class GameTabTest {

    /**
     * getNextStartedActivity takes the intent off the started list, so each call sees a given
     * start only once.
     */
    private static String startedGame() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5GameActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra(BaseGameActivity.EXT_GAME_ID);
    }

    /** The game tab lists the server's games and a tap opens one; a view://game link opens the game it names, an unknown one nothing. */
    @Test
    public void gameTabListsGamesAndGameLinksOpenThem() {
        server();
        HomeFragment home = HomeFeedTest.home();
        GameFragment game = (GameFragment) home.tabFragments.get(7);
        home.viewPager.setCurrentItem(7);
        // Idles the main looper so the pager attaches the game page before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView games = (RecyclerView) game.gameView.getChildAt(0);
        waitFor(() -> games.getAdapter().getItemCount() == 3);
        // Measure and layout give the list a size so it binds rows; otherwise
        // findViewHolderForAdapterPosition would find no holder.
        games.measure(0, 0);
        games.layout(0, 0, 480, 2000);
        games.findViewHolderForAdapterPosition(1).itemView.performClick();
        // peek reads the intent without taking it, so startedGame below still finds the same
        // start.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals("g2", startedGame());
        // the tab set the SDK going: the game account signs in and gets its game token, so back in the game shows the quit list
        H5GameActivity game2 = Robolectric.buildActivity(H5GameActivity.class, opened).setup().get();
        waitFor(() -> AppInfo.isLogin() && TokenUtils.isValid(PrefsUtil.getString("cmcp", null)));
        // With the account signed in and the token valid, back shows the exit dialog instead of
        // finishing the game screen.
        game2.onBackPressed();
        assertFalse(game2.isFinishing());
        assertTrue(game2.exitDialog.isShowing());

        MainActivity main = HomeFeedTest.main;
        main.onNewIntent(MainActivity.createGameIntent(main, "g3"));
        assertEquals("g3", startedGame());
        // An id that isn't in the catalogue starts no activity at all.
        main.onNewIntent(MainActivity.createGameIntent(main, "no-such-game"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
