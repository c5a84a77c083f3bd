package k.g.a.activity;

import static cn.ixtatia.hx.UserTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.GameView;
import com.cmcm.cmgame.activity.H5GameActivity;
import com.cmcm.cmgame.view.FixedMenuView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import cmgame.sdk.core.QuitGameListView;
import cmgame.sdk.core.data.GameDataCache;
import cmgame.sdk.core.util.AppInfo;
import gamesdk.request.AccountManager;
import hxserver.HxServer;
import lib.game.sdk.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseGameActivityTest {

    static ActivityController<H5GameActivity> open(String gameId) {
        System.setProperty("hx.server", HxServer.start());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new GameView(host).inflate(host);
        waitFor(() -> CmGameSdk.hasGame(gameId));
        CmGameSdk.startH5Game(gameId);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(H5GameActivity.class, intent).setup();
    }

    /** The game screen loads the page it is given and times the stay; quitting offers the related games (no exit ad), and leaving reports the stay. */
    @Test
    public void loadsItsPageAndQuitShowsTheQuitList() {
        ActivityController<H5GameActivity> c = open("g1");   // the game list set the SDK going: the game account signs in
        H5GameActivity game = c.get();
        WebView web = (WebView) game.webContainer.getChildAt(0);
        String url = "https://h5game.example/g1/index.html";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        assertTrue(game.loadTimer.startTimeMillis > 0);

        waitFor(() -> AppInfo.isLogin() && GameDataCache.getRelatedGamesCache("g1") != null);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));   // played 6 s
        ((FixedMenuView) game.findViewById(R.id.fixed_menu)).exitView.performClick();
        assertTrue(game.isDialogShowing());
        QuitGameListView quit = game.exitDialog.findViewById(R.id.cmgame_sdk_quit_list);
        assertEquals(Arrays.asList("g2", "g3"), quit.gameNames);
        // the exit ad manager finds no ad unit configured: no ad is shown
        assertEquals(View.GONE, game.exitDialog.findViewById(R.id.cmgame_sdk_exit_ad_container).getVisibility());

        game.exitDialog.findViewById(R.id.cmgame_sdk_exit_confirm_btn).performClick();
        assertTrue(game.isFinishing());
        c.pause().stop().destroy();
        waitFor(() -> HxServer.reports().stream().anyMatch(r -> "page_stay".equals(r.get("table")) && "g1".equals(r.get("game_id"))));
        waitFor(() -> playTimeReported("g1") >= 6);
    }

    /** The play time the server was told for a game (0 if none). */
    static double playTimeReported(String gameId) {
        return HxServer.reports().stream().filter(r -> "game/xyxjili/gametime_report".equals(r.get("kind")) && gameId.equals(r.get("gameid")))
                .mapToDouble(r -> ((Number) r.get("gametime")).doubleValue()).max().orElse(0);
    }

    /** A player not signed in to the game account gets no quit dialog: the game ends at once. */
    @Test
    public void signedOutQuitEndsAtOnce() {
        H5GameActivity game = open("g2").get();
        waitFor(AppInfo::isLogin);
        AccountManager.getInstance().clearLoginCache();   // signed out again (as when the guest sign-in fails)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));   // played 6 s
        game.onBackPressed();
        assertFalse(game.isDialogShowing());
        assertTrue(game.isFinishing());
        waitFor(() -> playTimeReported("g2") >= 6);
    }
}
