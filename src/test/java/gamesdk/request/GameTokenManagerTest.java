package gamesdk.request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import cmgame.sdk.core.util.PrefsUtil;
import hxserver.HxServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Needs the native-gamesdk stand-in (stubs/jni) on java.library.path, as AccountManager loads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameTokenManagerTest {

    private static String awaitToken() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> token = new AtomicReference<>();
        GameTokenManager.addTokenCallback((gameToken, message) -> {
            token.set(gameToken);
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return token.get();
    }

    /** First use logs in as a guest and fetches a token; within the hour the kept one is served; after it a new one is fetched. */
    @Test
    public void tokenFetchedCachedForAnHourThenRefetched() throws Exception {
        System.setProperty("hx.server", HxServer.start());
        String first = awaitToken();
        assertNotNull(first);
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals(first, PrefsUtil.getString("cmcp", null));

        assertEquals(first, awaitToken());

        GameTokenManager.setTokenSaveTime(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1) - 1000);
        GameTokenManager.getGameToken();
        for (int i = 0; i < 100 && GameTokenManager.isTokenExpired(); i++) Thread.sleep(50);
        assertFalse(GameTokenManager.isTokenExpired());
        assertNotEquals(first, PrefsUtil.getString("cmcp", null));
    }

    /** A token fetched within the hour whose own expiry has passed is fetched again. */
    @Test
    public void tokenPastItsOwnExpiryIsRefetched() throws Exception {
        System.setProperty("hx.server", HxServer.start());
        String first = awaitToken();
        PrefsUtil.putLong("cmcp-expire-time", System.currentTimeMillis() / 1000L - 1);
        assertFalse(GameTokenManager.isTokenExpired());
        String second = awaitToken();
        assertNotNull(second);
        assertNotEquals(first, second);
    }

    /** The hour rule: never fetched or older than an hour counts as expired. */
    @Test
    public void expiryRule() {
        long now = System.currentTimeMillis();
        GameTokenManager.setTokenSaveTime(0);
        assertTrue(GameTokenManager.isTokenExpired());
        GameTokenManager.setTokenSaveTime(now - TimeUnit.MINUTES.toMillis(59));
        assertFalse(GameTokenManager.isTokenExpired());
        GameTokenManager.setTokenSaveTime(now - TimeUnit.MINUTES.toMillis(61));
        assertTrue(GameTokenManager.isTokenExpired());
    }
}
