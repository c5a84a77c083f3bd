package cn.ixtatia.hx.android.service;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.UserTestSupport;
import cn.ixtatia.hx.android.activity.GroupActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class PollingServiceTest {

    private static void signIn() {
        UserTestSupport.loginOlder("13800000002");
        GroupActivity.groups.clear();
    }

    /** Time until the next task on the main looper (the next poll), once the running poll has come back. */
    private static long nextPollIn() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        UserTestSupport.waitFor(() -> {
            looper.idle();
            return looper.getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis();
        });
        return looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    /** Started, the service asks the older server for its groups' new messages within 60 s, then every 60 s; no news, no broadcast. */
    @Test
    public void pollsGroupsEveryMinute() {
        Application app = RuntimeEnvironment.getApplication();
        signIn();
        AppPrefs.setGroupsJson("[{\"group_id\":12,\"sys_or_user\":1},{\"group_id\":34,\"sys_or_user\":1,\"group_type\":2}]");
        Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(60000, TimeUnit.MILLISECONDS);
        long next = nextPollIn();   // a minute after the first poll came back, which can be before the clock reached 60 s
        assertTrue(next <= PollingService.pollIntervalMs);
        ShadowLooper.idleMainLooper(next, TimeUnit.MILLISECONDS);
        assertEquals(PollingService.pollIntervalMs, nextPollIn());
        // groups 12 and 34 are none of the user's groups: nothing new to broadcast
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    /** Stored groups that can't be read are cleared by the poll, both lists. */
    @Test
    public void unreadableGroupsAreCleared() {
        signIn();
        AppPrefs.setGroupsJson("not json");
        AppPrefs.setOldGroupsJson("[{\"group_id\":5}]");
        Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(60000, TimeUnit.MILLISECONDS);
        UserTestSupport.waitFor(() -> AppPrefs.getGroupsJson().isEmpty() && AppPrefs.getOldGroupsJson().isEmpty());
    }
}
