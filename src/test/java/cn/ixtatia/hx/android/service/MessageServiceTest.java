/*
 * Runs one poll cycle. It signs in an older-server user, starts MessageService, advances the main
 * looper by the poll interval, waits for the broadcast addressed to MsgBroadCast, checks its
 * extras, and then hands that broadcast to MsgBroadCast directly.
 */
package cn.ixtatia.hx.android.service;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.UserTestSupport;
import cn.ixtatia.hx.android.broadcast.MsgBroadCast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class MessageServiceTest {

    /** A poll asks the older server for the user's counts and hands them to MsgBroadCast, which notifies. */
    @Test
    public void pollReachesMsgBroadCast() {
        Application app = RuntimeEnvironment.getApplication();
        UserTestSupport.loginOlder("13800000001");

        Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
        // The main looper's clock only moves when the test moves it, so advancing it by
        // pollIntervalMs makes the first scheduled poll run.
        ShadowLooper.idleMainLooper(MessageService.pollIntervalMs, TimeUnit.MILLISECONDS);
        // The response comes back asynchronously, so each polling round idles the looper to let
        // posted callbacks run before the recorded broadcasts are checked.
        UserTestSupport.waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return !shadowOf(app).getBroadcastIntents().isEmpty();
        });
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(MsgBroadCast.class.getName(), sent.getComponent().getClassName());
        // The test expects the request_statue extra to be 1; the -1 default would show the extra
        // was missing.
        assertEquals(1, sent.getIntExtra("request_statue", -1));
        assertNotNull(sent.getSerializableExtra("request_panda_center"));
        // Robolectric records the broadcast without delivering it, so the receiver is called by
        // hand with the recorded intent.
        new MsgBroadCast().onReceive(app, sent);
        // no unread count in the store: nothing to tell
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
