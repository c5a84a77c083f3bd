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

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.FileUtil;
import hxserver.HxServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdateApkServiceTest {

    /** The update is downloaded from the server; a file that is not this app's signed APK is deleted and a failure is shown. */
    @Test
    public void downloadsAndRejectsForeignApk() throws Exception {
        String base = HxServer.start();
        HttpURLConnection put = (HttpURLConnection) new URL(base + "oss/update/hx.apk").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(new byte[200 * 1024]);
        }
        assertEquals(200, put.getResponseCode());
        new FileUtil("cn.ixtatia.hx").create();

        Intent start = new Intent(RuntimeEnvironment.getApplication(), UpdateApkService.class).putExtra("UPDATE_URL", base + "update/hx.apk");
        UpdateApkService service = Robolectric.buildService(UpdateApkService.class, start).create().startCommand(0, 1).get();
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(nm).getNotification(1011) == null; i++) Thread.sleep(50);

        assertEquals(3, UpdateApkService.getState());
        assertFalse(new File(FileUtil.DEFAULT_DATA_BASEPATH_DOWNLOAD, service.getPackageName() + ".apk").exists());
        Notification n = shadowOf(nm).getNotification(1011);
        assertEquals(service.getString(R.string.downloadfail), n.extras.getString(Notification.EXTRA_TITLE));
    }
}
