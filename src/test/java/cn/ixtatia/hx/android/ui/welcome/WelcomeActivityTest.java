/*
 * Robolectric tests of app start: WelcomeActivity's agreement dialog, the permission step and the
 * hand-off to MainActivity. AppRunner.start runs the start flow and returns the activity it ends
 * on. Tests that expect MainActivity pass true for both flags, and the test where the screen
 * closes passes false as the second. The config tests point the app at a local HttpServer through
 * the hx.server system property, which answers with an error, empty data or an odd splash plan.
 * Each of these starts must still reach MainActivity, and tearDown stops that server.
 */
package cn.ixtatia.hx.android.ui.welcome;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.lib.common.util.dialog.AgreeDialog;
import app.util.StorageUtil;
import cn.ixtatia.hx.AppRunner;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.android.ui.MainActivity;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class WelcomeActivityTest {
    /**
     * Set only by answerConfigWith; it stays null in tests that use AppRunner's server, hence the
     * check in tearDown.
     */
    private HttpServer fake;

    @After
    public void tearDown() {
        if (fake != null) fake.stop(0);
    }

    @Test
    public void firstLaunchAgreesReadsConfigAndReachesMain() throws Exception {
        AppRunner.startServer();
        // The tab list is reset to the base tabs, so the server's tabs start at index 2.
        PreferenceRepository.INSTANCE.mHomeTabList.clear();
        PreferenceRepository.INSTANCE.initBaseTab();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // On a first launch the agreement is shown as a fragment tagged agree.
        assertTrue(welcome.getSupportFragmentManager().findFragmentByTag("agree") instanceof AgreeDialog);

        if (new File(StorageUtil.appRoot).exists())   // folders other tests made
            try (Stream<Path> made = Files.walk(Paths.get(StorageUtil.appRoot))) {
                // Reverse order puts deeper paths first, so files and inner folders are deleted
                // before the folders holding them; a folder that still has entries would not
                // delete.
                made.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        Activity next = AppRunner.start(true, true);
        assertTrue(next instanceof MainActivity);
        // the start mounts the storage as a phone has it: the app made its folders
        assertTrue(new File(StorageUtil.pngDir).isDirectory() && new File(StorageUtil.cacheDir).isDirectory());
        // the server's config was read: its tabs follow the two base tabs
        assertEquals("广场", PreferenceRepository.INSTANCE.getHomeTabList().get(2).getName());
    }

    @Test
    public void secondLaunchSkipsAgreement() {
        AppRunner.startServer();
        AppRunner.start(true, true);
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // After one full start, a new WelcomeActivity adds no agree fragment.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("agree"));
    }

    @Test
    public void refusedStoragePermissionClosesTheScreen() {
        AppRunner.startServer();
        Activity after = AppRunner.start(true, false);
        assertTrue(after instanceof WelcomeActivity);
        assertTrue(after.isFinishing());
        // The closed screen starts no other activity.
        assertNull(shadowOf(after).getNextStartedActivity());
    }

    @Test
    public void configFailureStillGoesToMain() throws Exception {
        // The config request gets a 500 status.
        answerConfigWith(500, "{\"code\":500,\"msg\":\"down\"}");
        assertTrue(AppRunner.start(true, true) instanceof MainActivity);
    }

    @Test
    public void configWithoutDataGoesToMain() throws Exception {
        // The config answers 200, but its data is null.
        answerConfigWith(200, "{\"code\":200,\"msg\":\"ok\",\"data\":null}");
        assertTrue(AppRunner.start(true, true) instanceof MainActivity);
    }

    @Test
    public void splashPlanWithAnUnknownRuleGoesToMain() throws Exception {
        // The splash plan carries rule 4.
        answerConfigWith(200, "{\"code\":200,\"msg\":\"ok\",\"data\":{\"ad\":{\"screen\":{\"rule\":4}}}}");
        try {
            assertTrue(AppRunner.start(true, true) instanceof MainActivity);
        } finally {
            // The ad config is cleared even if the assertion fails, so later tests do not start
            // with this plan.
            PreferenceRepository.INSTANCE.setAdConfig(null);
        }
    }

    /** A local server that answers every request with the given status and body. */
    private void answerConfigWith(int status, String body) throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back for the property.
        fake = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        fake.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length sent is the UTF-8 byte count, not the character count, so bodies with
            // non-ASCII text are framed correctly.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fake.start();
        // Set after start, when the chosen port is known.
        System.setProperty("hx.server", "http://127.0.0.1:" + fake.getAddress().getPort() + "/");
    }
}
