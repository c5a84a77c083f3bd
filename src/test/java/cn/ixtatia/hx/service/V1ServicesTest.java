/*
 * Tests two services against the test server. For MessageService, a reply to the saved user's
 * topic is posted through OpenPlatformProvider and the service is started. The main looper is then
 * advanced by one POLL_INTERVAL, and the JSON the service keeps in pendingMessage is parsed into
 * that user's counts. For UpdateApkService, a 150 KiB file is uploaded with PUT and the service is
 * given a URL for it. The test waits for its download state and a broadcast carrying the
 * downloaded file.
 */
package cn.ixtatia.hx.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.UserTestSupport;
import cn.ixtatia.hx.common.Config;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestPandaCenter;

import com.google.gson.Gson;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The oldest version's services: the message poll and the update download. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = GlobalApplication.class)
public class V1ServicesTest {

    @Test
    public void messagePollKeepsTheUsersNewCounts() {
        UserTestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        RequestUser user = new RequestUser();
        user.setUserid(10002);
        // User 10002 is the one whose counts the poll must report.
        UserManager.saveUser(app, user);
        // someone replies to one of the user's topics (V1's addreply)
        Map<String, String> reply = new HashMap<>();
        reply.put("userid", "10003");
        reply.put("topicid", "20001");
        reply.put("content", "画得真好");
        // The reply is posted through the same client class the app uses, with the addreply action
        // built into the URL.
        new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "addreply"), "addreply").doPost(reply);

        MessageService service = Robolectric.buildService(MessageService.class).create().startCommand(0, 1).get();
        // Advancing the main looper by one POLL_INTERVAL lets the first scheduled poll run.
        ShadowLooper.idleMainLooper(MessageService.POLL_INTERVAL, TimeUnit.MILLISECONDS);
        // waitFor is needed because pendingMessage is set only once the poll's answer has arrived.
        UserTestSupport.waitFor(() -> service.pendingMessage != null);
        RequestPandaCenter center = new Gson().fromJson(service.pendingMessage, RequestPandaCenter.class);
        assertEquals(10002, center.getUser_id());
        // At least one reply to the user's topics must be counted.
        assertTrue(center.getUser_topic_reply_count() >= 1);
    }

    @Test
    public void updateIsDownloadedAndAnnounced() throws Exception {
        String base = UserTestSupport.server();
        // The file is uploaded under oss/update/, while the service below downloads from update/
        // on the same base URL.
        HttpURLConnection put = (HttpURLConnection) new URL(base + "oss/update/v1.apk").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            // 150 * 1024 = 153,600 zero bytes, the length checked on the downloaded file.
            out.write(new byte[150 * 1024]);
        }
        assertEquals(200, put.getResponseCode());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Config.DOWNLOAD_DIR).mkdirs(); // the folder StartUi's InitTask makes

        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(UpdateApkService.class, new Intent(app, UpdateApkService.class)
                .putExtra("UPDATE_URL", base + "update/v1.apk")).create().startCommand(0, 1);
        // Waits until getDownloadState returns 2 and at least one broadcast has been sent.
        UserTestSupport.waitFor(() -> UpdateApkService.getDownloadState() == 2
                && !shadowOf(app).getBroadcastIntents().isEmpty());
        // The latest broadcast is taken, since earlier ones may also be listed.
        Intent done = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("android.intent.action.updateapk", done.getAction());
        // The file in the broadcast must have exactly the 153,600 uploaded bytes.
        assertEquals(150 * 1024, ((File) done.getSerializableExtra("updateApkFile")).length());
    }
}
