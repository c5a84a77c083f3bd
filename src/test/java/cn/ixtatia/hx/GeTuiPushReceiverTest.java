/*
 * Checks, under Robolectric with the app's GlobalApplication, how GeTuiPushReceiver turns a push
 * intent carrying a JSON payload into a posted notification. It also checks that the
 * notification's tap, fed back into the same receiver, starts the page the payload names. Each
 * test builds its intent with payload(), calls onReceive directly on a new receiver, and reads the
 * outcome from the shadow NotificationManager or from the application's queue of started
 * activities.
 */
package cn.ixtatia.hx;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import cn.ixtatia.hx.android.activity.SubjectDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class GeTuiPushReceiverTest {

    /**
     * The action, taskid and messageid extras are the same in every test; only the JSON varies,
     * and it is passed as UTF-8 bytes under "payload".
     */
    private static Intent payload(String json) {
        return new Intent().putExtra("action", 10001).putExtra("taskid", "t1").putExtra("messageid", "m1")
                .putExtra("payload", json.getBytes(StandardCharsets.UTF_8));
    }

    /** A payload becomes a notification; its tap comes back to the receiver and opens the page the flag names. */
    @Test
    public void payloadBecomesNotificationOpeningItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        // pushFlag "5" with pushID "12": the second half of the test expects this pair to open
        // SubjectDetailActivity with subject_id "12".
        new GeTuiPushReceiver().onReceive(app, payload("{\"pushTitle\":\"New floor\",\"pushContent\":\"Someone replied\",\"pushFlag\":\"5\",\"pushID\":\"12\"}"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted for one payload.
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New floor", n.extras.getString(Notification.EXTRA_TITLE));
        // The tap intent's component is the receiver itself, so a tap runs onReceive again instead
        // of opening the page directly.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(GeTuiPushReceiver.class.getName(), tap.getComponent().getClassName());

        new GeTuiPushReceiver().onReceive(app, tap);
        // The page is looked for among the application's started activities, because onReceive
        // here is given only the application as its context.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SubjectDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("12", opened.getStringExtra("subject_id"));
    }

    /** A payload that is not JSON posts nothing. */
    @Test
    public void unreadablePayloadPostsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // Unparsable JSON must neither throw out of onReceive, which would fail the test, nor post
        // anything.
        new GeTuiPushReceiver().onReceive(app, payload("not json"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }

    /** A payload without a title or content is posted with the fixed text. */
    @Test
    public void payloadWithoutTitleGetsFixedText() {
        Application app = RuntimeEnvironment.getApplication();
        // No pushTitle or pushContent is given, so the title must fall back to the fixed text
        // checked below.
        new GeTuiPushReceiver().onReceive(app, payload("{\"pushFlag\":\"5\",\"pushID\":\"12\"}"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        assertEquals("花熊消息", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
