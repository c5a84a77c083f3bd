/*
 * Checks the update download end to end against the local HxServer. The test asks the server for
 * the version information, follows the url in its answer and checks that a zip archive comes back.
 * It then has UpdateApkService download the same url. The service finishes on its own time, so the
 * test polls for the notification with id 1011 before it checks the service's state, the
 * downloaded file and the notification title.
 */
package cn.ixtatia.hx.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.Scanner;
import java.util.zip.ZipInputStream;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.FileUtil;
import hxserver.HxServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdateApkServiceTest {

    /**
     * The update is downloaded from the address sys_getversion names, where the server keeps the version's file (a placeholder apk);
     * a file that is not this app's signed APK is deleted and a failure is shown.
     */
    @Test
    public void downloadsAndRejectsForeignApk() throws Exception {
        String base = HxServer.start();
        // The version request is a form POST with acname=sys_getversion; setDoOutput must be set
        // before getOutputStream, or the body could not be written.
        HttpURLConnection ask = (HttpURLConnection) new URL(base + "yxs/cms/webinface!ringACT.action").openConnection();
        ask.setDoOutput(true);
        try (OutputStream out = ask.getOutputStream()) {
            out.write("acname=sys_getversion".getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes next() return the whole response body; the regex takes the first
        // quoted value of the url key without a JSON parser.
        Matcher named = Pattern.compile("\"url\":\"([^\"]+)\"").matcher(new Scanner(ask.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        assertTrue(named.find());
        String url = named.group(1);
        HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, get.getResponseCode());
        // The first entry being assets/version.txt shows the download is a readable archive, so
        // the failure below does not come from a broken or missing file.
        try (ZipInputStream apk = new ZipInputStream(get.getInputStream())) {
            assertEquals("assets/version.txt", apk.getNextEntry().getName());
        }
        // Set up before the service starts; the file checked below lies under
        // FileUtil.DEFAULT_DATA_BASEPATH_DOWNLOAD.
        new FileUtil("cn.ixtatia.hx").create();

        Intent start = new Intent(RuntimeEnvironment.getApplication(), UpdateApkService.class).putExtra("UPDATE_URL", url);
        // startCommand(0, 1) delivers the start intent with flags 0 and start id 1.
        UpdateApkService service = Robolectric.buildService(UpdateApkService.class, start).create().startCommand(0, 1).get();
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits at most 100 × 50 ms, five seconds, ending early once notification 1011 exists; if
        // it never comes, the checks below fail.
        for (int i = 0; i < 100 && shadowOf(nm).getNotification(1011) == null; i++) Thread.sleep(50);

        // getState is static, so it is read from the class rather than the service instance.
        assertEquals(3, UpdateApkService.getState());
        // The file is named after the package with .apk; its absence shows the rejected download
        // was removed.
        assertFalse(new File(FileUtil.DEFAULT_DATA_BASEPATH_DOWNLOAD, service.getPackageName() + ".apk").exists());
        Notification n = shadowOf(nm).getNotification(1011);
        assertEquals(service.getString(R.string.downloadfail), n.extras.getString(Notification.EXTRA_TITLE));
    }
}
