/*
 * Downloads an app update and hands it to the system installer. onStart takes the UPDATE_URL extra
 * and runs a DownloadTask, built with this service and that URL, on a new thread. downloadApk
 * streams the URL into Config.DOWNLOAD_DIR as the package name plus .apk and refreshes one
 * progress notification at most once a second. On success it posts a finished notification,
 * broadcasts the file and starts the installer; on failure it posts a failure notification and
 * broadcasts with no file. The static downloadState lets other code follow progress through
 * getDownloadState.
 */
package cn.ixtatia.hx.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.common.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateApkService extends Service {
    // 1 = downloading, 2 = done, 3 = failed
    static int downloadState;
    static int NOTIFICATION_ID_BASE = 1;
    long currentTime = 0;
    Notification notification;
    /**
     * The progress, finished and failed notifications all use this id, so each replaces the one
     * before.
     */
    int notificationId = 1011;
    NotificationManager notificationManager;
    long lastNotifyTime = 0;
    /**
     * Set in onCreate to the app's package name and used as the APK file name, so com.example.app
     * gives com.example.app.apk.
     */
    String appPackageName = "";
    private static Notification sharedNotification = null;
    private static NotificationManager sharedNotificationManager = null;

    public static int getDownloadState() {
        return downloadState;
    }

    // Downloads the APK, shows the progress in a notification and opens the installer when finished
    static void downloadApk(UpdateApkService service, String url) {
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            if (inputStream == null) {
                downloadState = 3;
                throw new Exception("stream is null");
            }
            File dir = new File(Config.DOWNLOAD_DIR);
            if (!dir.isDirectory()) {
                // mkdir makes only the last folder and its result is not checked, so a folder that
                // cannot be made shows up as an exception from createNewFile, which the catch
                // handles.
                dir.mkdir();
            }
            File apkFile = new File(Config.DOWNLOAD_DIR, service.appPackageName + ".apk");
            // Removing an older copy lets createNewFile succeed, and the download starts from an
            // empty file.
            if (apkFile.exists()) {
                apkFile.delete();
            }
            if (apkFile.createNewFile()) {
                FileOutputStream stream = new FileOutputStream(apkFile);
                try {
                // getContentLength is -1 when the server sends no length, and percent then stays
                // 0.
                int contentLength = connection.getContentLength();
                int total = 0;
                // Because the timer starts here, the first progress notification appears only
                // after more than a second of downloading.
                service.lastNotifyTime = System.currentTimeMillis();
                byte[] buffer = new byte[102400];
                while (true) {
                    downloadState = 1;
                    service.currentTime = System.currentTimeMillis();
                    int read = inputStream.read(buffer);
                    total += read;
                    // The 100L makes the product a long, so large files do not overflow int:
                    // 30,000,000 bytes times 100 is 3,000,000,000, past the int limit. Example:
                    // 512,000 of 2,048,000 bytes gives 25.
                    int percent = contentLength > 0 ? (int) (total * 100L / contentLength) : 0;
                    // update the progress notification at most once a second
                    if (service.currentTime - service.lastNotifyTime > 1000L) {
                        service.lastNotifyTime = service.currentTime;
                        if (service.notificationManager == null) {
                            service.notificationManager = (NotificationManager) service.getSystemService("notification");
                        }
                        RemoteViews views = new RemoteViews(service.getPackageName(), R.layout.download_act);
                        // Built once, with FLAG_ONLY_ALERT_ONCE so later updates under the same id
                        // do not alert again; later passes only swap in fresh views.
                        if (service.notification == null) {
                            service.notification = new Notification(R.drawable.icon,
                                    service.getString(R.string.str_downloading), System.currentTimeMillis());
                            views.setProgressBar(R.id.down_pb, 100, 0, false);
                            views.setTextViewText(R.id.down_tx, service.getString(R.string.str_downloading) + "0%");
                            service.notification.contentView = views;
                            service.notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                            PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
                            service.notification.contentIntent = pendingIntent;
                        }
                        service.notification.contentView = views;
                        service.notification.contentView.setProgressBar(R.id.down_pb, 100, percent, false);
                        service.notification.contentView.setTextViewText(R.id.down_tx,
                                service.getString(R.string.str_downloading) + percent + "%");
                        service.notificationManager.notify(service.notificationId, service.notification);
                    }
                    // The check comes after the notification step; a read of -1 at the end of the
                    // stream, or 0, ends the loop before anything more is written.
                    if (read <= 0) {
                        break;
                    }
                    stream.write(buffer, 0, read);
                }
                } finally {
                    // Both streams are closed even when a read or write throws; the exception then
                    // reaches the outer catch.
                    stream.close();
                    inputStream.close();
                }
                downloadState = 2;
                if (service.notificationManager == null) {
                    service.notificationManager = (NotificationManager) service.getSystemService("notification");
                }
                service.notificationManager.cancel(service.notificationId);
                if (service.notification != null) {
                    service.notification = null;
                }
                service.notification = new Notification(R.drawable.icon, service.getString(R.string.downloadDone),
                        System.currentTimeMillis());
                service.notification.flags = 24;
                Intent installIntent = new Intent();
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setAction("android.intent.action.VIEW");
                // The same VIEW intent, with the APK's file URI and the package-archive MIME type,
                // serves both the notification tap and the direct start below.
                installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, installIntent, PendingIntent.FLAG_IMMUTABLE);
                service.notification = new Notification.Builder(service).setSmallIcon(R.drawable.icon).setOnlyAlertOnce(true).setAutoCancel(true).setContentIntent(pendingIntent)
                        .setContentTitle(service.getString(R.string.downloadDone)).setContentText(service.getString(R.string.setUp)).build();
                service.notificationManager.notify(service.notificationId, service.notification);
                // Listeners get the finished file before the installer starts.
                service.broadcastUpdateFile(apkFile);
                // collapse the status bar before starting the installer
                try {
                    // Reflection on the status bar service calls collapse on API 16 and lower and
                    // collapsePanels after that; any failure is only printed, so the installer
                    // still starts.
                    Object statusBar = service.getSystemService("statusbar");
                    (Build.VERSION.SDK_INT <= 16 ? statusBar.getClass().getMethod("collapse")
                            : statusBar.getClass().getMethod("collapsePanels")).invoke(statusBar);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK, which is set
                // above.
                service.startActivity(installIntent);
                return;
            }
            // Reached only when createNewFile returns false; this path marks failure without a
            // notification or a broadcast.
            downloadState = 3;
        } catch (Exception e) {
            // Any exception, from connecting, a null stream, file creation or reading, ends here
            // with state 3, a failure notification and a broadcast without a file.
            downloadState = 3;
            e.printStackTrace();
            if (service.notificationManager == null) {
                service.notificationManager = (NotificationManager) service.getSystemService("notification");
            }
            service.notificationManager.cancel(service.notificationId);
            if (service.notification != null) {
                service.notification = null;
            }
            service.notification = new Notification(R.drawable.icon, service.getString(R.string.downloadfail),
                    System.currentTimeMillis());
            service.notification.contentView = new RemoteViews(service.getPackageName(), R.layout.download_act);
            service.notification.contentView.setProgressBar(R.id.down_pb, 100, 0, true);
            service.notification.flags = 24;
            PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
            service.notification = new Notification.Builder(service).setSmallIcon(R.drawable.icon).setOnlyAlertOnce(true).setAutoCancel(true).setContentIntent(pendingIntent)
                    .setContentTitle(service.getString(R.string.downloadfail)).setContentText(service.getString(R.string.tryAgain)).build();
            service.notificationManager.notify(service.notificationId, service.notification);
            service.broadcastUpdateFile(null);
            Log.d("update", "update error");
        }
    }

    /**
     * Sends the action android.intent.action.updateapk; the updateApkFile extra is set only on
     * success, so receivers can tell failure by its absence.
     */
    final void broadcastUpdateFile(File file) {
        Intent updateIntent = new Intent();
        updateIntent.setAction("android.intent.action.updateapk");
        if (file != null) {
            updateIntent.putExtra("updateApkFile", file);
        }
        sendBroadcast(updateIntent);
        Log.d("updateAPK", "have send broadcast!");

    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appPackageName = getPackageName();
    }

    /**
     * The default onStartCommand calls this method, so it runs on each start. A null intent, as on
     * a restart, or a missing or empty URL starts nothing, and each start that carries a URL
     * launches a new thread.
     */
    @Override
    public void onStart(Intent startIntent, int startId) {
        super.onStart(startIntent, startId);

        if (startIntent != null) {
            String updateUrl = startIntent.getStringExtra("UPDATE_URL");

            if (updateUrl == null || updateUrl.equals("")) {
                return;
            }

            Log.d("update", "start update Service!");
            Log.d("update", "update_url:" + updateUrl);

            DownloadTask downloadTask = new DownloadTask(this, updateUrl);
            new Thread(downloadTask).start();
        }
    }
}
