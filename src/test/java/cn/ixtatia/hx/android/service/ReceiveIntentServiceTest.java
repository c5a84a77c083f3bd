/*
 * Robolectric tests that feed push messages straight into the service's message callback and
 * inspect what the shadowed NotificationManager holds afterwards. Each test builds and creates a
 * fresh service and wraps a JSON string as a message with push(). It then reads the posted
 * notification's title, text, channel and the intent saved in its content PendingIntent. The cases
 * are a flag that selects a detail page, an unparsable flag, a payload that is not JSON, and the
 * client id callback, whose value is read back through AppPrefs.
 */
package cn.ixtatia.hx.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.android.activity.EssenceDetailActivity;
import cn.ixtatia.hx.android.activity.ShouYeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class ReceiveIntentServiceTest {

    /**
     * Only the payload is set on the message; the tests vary the JSON keys pushTitle, pushContent,
     * pushFlag and pushID inside it.
     */
    private static GTTransmitMessage push(String json) {
        GTTransmitMessage msg = new GTTransmitMessage();
        msg.setPayload(json.getBytes(StandardCharsets.UTF_8));
        return msg;
    }

    /** The older push service: a payload becomes a notification whose tap opens the page its flag names; the client id is kept. */
    @Test
    public void payloadBecomesNotificationOpeningItsPage() {
        // create() runs onCreate before any callback is called; the service itself is then passed
        // as the context argument of each callback.
        ReceiveIntentService service = Robolectric.buildService(ReceiveIntentService.class).create().get();
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Flag 7 with id 9 should lead to the essence detail page; pushContent is empty, so the
        // text falls back to the default checked below.
        service.onReceiveMessageData(service, push("{\"pushTitle\":\"Essence\",\"pushContent\":\"\",\"pushFlag\":\"7\",\"pushID\":\"9\"}"));
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Essence", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("花熊消息", n.extras.getString(Notification.EXTRA_TEXT)); // empty content: the default text
        // The intent is read from the PendingIntent's shadow, so nothing has to be started to see
        // where a tap would go.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(EssenceDetailActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("9", tap.getStringExtra("essence_id"));
        // showHeader is read with true as its default, so this passes only if false was put
        // explicitly.
        assertFalse(tap.getBooleanExtra("showHeader", true));

        // The client id callback does not depend on the message above; the stored value is read
        // back through AppPrefs.
        service.onReceiveClientId(service, "cid-7");
        assertEquals("cid-7", AppPrefs.getCid());
    }

    /** From Android 8 a notification shows only on a channel the app has made; the push's one exists. */
    @Test
    public void payloadIsPostedOnAnExistingChannel() {
        ReceiveIntentService service = Robolectric.buildService(ReceiveIntentService.class).create().get();
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        service.onReceiveMessageData(service, push("{\"pushTitle\":\"t\",\"pushContent\":\"c\",\"pushFlag\":\"7\",\"pushID\":\"9\"}"));
        // getChannelId is null for a notification built without a channel, so the first check
        // catches that and the second that the named channel was actually created on the manager.
        String channel = shadowOf(nm).getAllNotifications().get(0).getChannelId();
        assertNotNull(channel);
        assertNotNull(nm.getNotificationChannel(channel));
    }

    /** An unparsable flag opens the home screen; a payload that is not JSON posts nothing. */
    @Test
    public void badFlagGoesHomeAndBadPayloadPostsNothing() {
        ReceiveIntentService service = Robolectric.buildService(ReceiveIntentService.class).create().get();
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The bad payload goes first so that a size of zero proves it posted nothing, and the next
        // notification is then the only one, at index 0.
        service.onReceiveMessageData(service, push("not json"));
        assertEquals(0, shadowOf(nm).size());
        service.onReceiveMessageData(service, push("{\"pushTitle\":\"t\",\"pushContent\":\"c\",\"pushFlag\":\"x\",\"pushID\":\"1\"}"));
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(ShouYeActivity.class.getName(), tap.getComponent().getClassName());
    }
}
