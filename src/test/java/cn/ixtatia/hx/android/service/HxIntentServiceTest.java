/*
 * Builds the push-receiving service with Robolectric, feeds its callbacks payloads wrapped by
 * push(), and reads back what it posted to the shadowed NotificationManager or stored in
 * PreferenceRepository. Each test creates its own service and passes the service itself as the
 * Context argument.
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

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.android.ui.MainActivity;
import cn.ixtatia.hx.android.ui.post.PostDetailActivity;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class HxIntentServiceTest {

    /**
     * Wraps a JSON string in the form the message callback receives: a GTTransmitMessage whose
     * payload is the string's UTF-8 bytes.
     */
    private static GTTransmitMessage push(String json) {
        GTTransmitMessage msg = new GTTransmitMessage();
        msg.setPayload(json.getBytes(StandardCharsets.UTF_8));
        return msg;
    }

    /** A pushed payload becomes a notification; tapping it opens the page its link names. */
    @Test
    public void payloadBecomesNotificationOpeningItsLink() {
        HxIntentService service = Robolectric.buildService(HxIntentService.class).create().get();
        service.onReceiveMessageData(service, push("{\"msg\":\"Your post got a comment\",\"jump\":\"view://post?id=12\"}"));

        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is read under id 0x123; every later lookup in this test uses the same
        // id.
        Notification n = shadowOf(nm).getNotification(0x123);
        assertEquals("Your post got a comment", n.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent unwraps the PendingIntent, so its component shows which page a tap would
        // open.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PostDetailActivity.class.getName(), tap.getComponent().getClassName());

        // a game link reaches the main screen's game intent
        service.onReceiveMessageData(service, push("{\"msg\":\"Play\",\"jump\":\"view://game?id=g7\"}"));
        // Read from the same id again, so this is the second payload's notification, which has
        // taken the first one's place.
        tap = shadowOf(shadowOf(nm).getNotification(0x123).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The id parameter of the game link, g7, travels as the game_id extra.
        assertEquals("g7", tap.getStringExtra("game_id"));
    }

    /** A payload without its link posts nothing; a later one replaces the shown notification. */
    @Test
    public void payloadWithoutLinkIsDropped() {
        HxIntentService service = Robolectric.buildService(HxIntentService.class).create().get();
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // This payload has a msg but no jump key, and the assertion shows that nothing was posted.
        service.onReceiveMessageData(service, push("{\"msg\":\"no link\"}"));
        assertEquals(0, shadowOf(nm).size());
        service.onReceiveMessageData(service, push("{\"msg\":\"one\",\"jump\":\"view://divine?id=1\"}"));
        service.onReceiveMessageData(service, push("{\"msg\":\"two\",\"jump\":\"http://www.site.example/a\"}"));
        assertEquals(1, shadowOf(nm).size());
    }

    /** The push client id is kept as the device id. */
    @Test
    public void clientIdStoredAsDeviceId() {
        HxIntentService service = Robolectric.buildService(HxIntentService.class).create().get();
        // The repository is given the service as its context before the callback runs, so the
        // stored id can be read back afterwards.
        PreferenceRepository.INSTANCE.buildPreferenceHelper(service);
        service.onReceiveClientId(service, "cid-42");
        assertEquals("cid-42", PreferenceRepository.INSTANCE.getDeviceId());
    }
}
