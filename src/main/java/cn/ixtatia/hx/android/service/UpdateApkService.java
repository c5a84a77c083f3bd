/*
 * Downloads an update APK in the background, checks it against the installed app and hands it to
 * the system installer. onStart reads the UPDATE_URL extra and runs downloadApk on a worker
 * thread. downloadApk streams the body into <packageName>.apk and refreshes a progress
 * notification at most once a second. When the stream ends, isSignedLikeThisApp decides between
 * showInstallNotification (notification, broadcast with the file, installer launch) and
 * showFailNotification (notification, broadcast without a file). All notifications share one id
 * and the lazily created manager, and the static state field reports progress to other code.
 */
package cn.ixtatia.hx.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

public class UpdateApkService extends Service {
    private static NotificationManager sharedNotificationManager = null;
    private static Notification sharedNotification = null;
    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * The progress, install and failure notifications all post under this one id, so each later
     * notify or cancel replaces the previous entry.
     */
    private int notificationId = 1011;
    private String packageName = "";
    private long lastUpdateTime = 0;
    private long currentTime = 0;

    /**
     * Download status read through getState: downloadApk sets 1 on each read, 2 once a verified
     * file is ready and 3 on any failure. It is static, so one value is shared by every instance
     * in the process.
     */
    private static int state;

    public static int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    static int defaultState = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before onStart, so packageName is set before it is used for the file name
        // and the signature check.
        packageName = getPackageName();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start intents.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // A null intent, or a missing or empty UPDATE_URL extra, ends the call without
        // downloading.
        if (intent != null) {
            final String url = intent.getStringExtra("UPDATE_URL");

            if (url == null || url.equals("")) {
                return;
            }
            Log.d("update", "start update Service!");
            Log.d("update", "update_url:" + url);
            // Network and file I/O run off the main thread, where onStart is called. Each start
            // that carries a URL launches its own thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadApk(UpdateApkService.this, url);
                }
            }).start();
        }

    }

    /**
     * Streams the URL body into the download directory and then either offers the file for install
     * or reports failure. Every exception, including the thrown null-stream case, ends in the
     * catch block, which sets state 3 and shows the failure notification.
     */
    private void downloadApk(Context context, String uri) {
        try {
            URL url = new URL(uri);
            URLConnection ucon = url.openConnection();
            ucon.connect();
            InputStream inputStream = ucon.getInputStream();
            if (null == inputStream) {
                setState(3);
                throw new Exception("stream is null");
            }
            File updatefile = new File(FileUtil.DEFAULT_DATA_BASEPATH_DOWNLOAD);

            // create the download directory if it is missing
            if (updatefile != null && !updatefile.isDirectory()) {
                // mkdir creates only the last path element, so the parent of the download
                // directory must already exist.
                updatefile.mkdir();
            }
            updatefile = new File(FileUtil.DEFAULT_DATA_BASEPATH_DOWNLOAD,
                    packageName + ".apk");
            if (updatefile != null && updatefile.exists()) {
                // A leftover APK from an earlier run is removed so that createNewFile, which
                // returns false for an existing file, can succeed.
                updatefile.delete();
            }

            // If the file cannot be created, the method returns with state 3 but shows no failure
            // notification and sends no broadcast.
            if (!updatefile.createNewFile()) {
                setState(3);
                return;
            }

            FileOutputStream ou = new FileOutputStream(updatefile);

            // This is the Content-Length header; -1 when the server does not report it.
            int total = ucon.getContentLength();
            int len = 0;
            byte[] buffer = new byte[100 * 1024];
            int totalLen = 0;
            // update Notification Message
            lastUpdateTime = System.currentTimeMillis();
            while (true) {

                setState(1);
                currentTime = System.currentTimeMillis();
                len = inputStream.read(buffer);
                totalLen = totalLen + len;
                // The 100L makes the product a long, so large files cannot overflow int: total
                // 2,000,000 and totalLen 500,000 give 50,000,000 / 2,000,000 = 25%. Without a
                // Content-Length (total -1) the percent stays 0.
                int percent = total > 0 ? (int) (totalLen * 100L / total) : 0;
                // refresh the progress notification at most once a second
                if (currentTime - lastUpdateTime > 1 * 1000) {
                    lastUpdateTime = currentTime;
                    showDownloadProgress(percent);
                }

                // read returns -1 at the end of the stream, which ends the loop. The output is
                // closed first so the signature check sees the complete file.
                if (len <= 0) {
                    ou.close();
                    // An APK that fails the package and signature check is deleted and reported as
                    // a failure rather than offered for install.
                    if (!isSignedLikeThisApp(updatefile)) {
                        updatefile.delete();
                        setState(3);
                        showFailNotification();
                        Log.d("update", "update error");
                        return;
                    }
                    setState(2);
                    showInstallNotification(updatefile);
                    return;
                }

                ou.write(buffer, 0, len);

            }

        } catch (Exception e) {
            setState(3);
            e.printStackTrace();
            showFailNotification();
            Log.d("update", "update error");
        }
    }

    /**
     * Parses the downloaded archive and the installed app with GET_SIGNATURES. The result is true
     * only when the archive parses, has at least one signature, names this same package and has a
     * signature array equal to the installed one element by element in the same order. Any
     * exception counts as a mismatch.
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null) {
                return false;
            }
            if (!packageName.equals(archive.packageName)) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Creates the manager on first use. The first call also builds the notification with
     * FLAG_ONLY_ALERT_ONCE, so later refreshes update the same entry without alerting again. Every
     * call attaches new views showing the percent and reposts under notificationId.
     */
    private void showDownloadProgress(int percent) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.download_act);


        // create the progress notification on first use
        if (notification == null) {
            notification = new Notification(R.drawable.icon, getString(R.string.str_downloading),
                    System.currentTimeMillis());
            contentView.setProgressBar(R.id.down_pb, 100, 0, false);
            contentView.setTextViewText(R.id.down_tx, getString(R.string.str_downloading) + 0 + "%");
            notification.contentView = contentView;
            notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
            PendingIntent contentIntent = PendingIntent.getActivity(
                    UpdateApkService.this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
            notification.contentIntent = contentIntent;
        }
        // Attaching new RemoteViews on each call limits the recorded view actions to this one
        // update instead of adding to earlier ones.
        notification.contentView = contentView;
        notification.contentView.setProgressBar(R.id.down_pb, 100, percent, false);
        notification.contentView.setTextViewText(R.id.down_tx, getString(R.string.str_downloading) + percent + "%");
        notificationManager.notify(notificationId, notification);

    }

    /**
     * Replaces the progress entry with an auto-cancelling notification whose tap opens the
     * installer for the file. It then broadcasts the file, collapses the status bar and starts the
     * installer directly.
     */
    private void showInstallNotification(File updatefile) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Clearing the field means any later progress call would build a new progress notification
        // rather than reuse this one.
        notificationManager.cancel(notificationId);
        if (notification != null) {
            notification = null;
        }
        // intent that opens the package installer
        Intent installIntent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from a Service
        // context rather than from an Activity.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setAction(Intent.ACTION_VIEW);
        installIntent.setDataAndType(Uri.fromFile(updatefile),
                "application/vnd.android.package-archive");
        PendingIntent contentIntent = PendingIntent.getActivity(
                UpdateApkService.this, 0, installIntent, PendingIntent.FLAG_IMMUTABLE);

        // Builder.build() exists from API 16; older releases get the same notification through
        // getNotification().
        if (Build.VERSION.SDK_INT >= 16) {

            notification = new Notification.Builder(UpdateApkService.this)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .setTicker(getString(R.string.downloadDone))
                    .setContentTitle(getString(R.string.downloadDone))
                    .setContentText(getString(R.string.setUp))
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.icon)
                    .setWhen(System.currentTimeMillis())
                    .build();
        } else {
            notification = new Notification.Builder(UpdateApkService.this)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .setTicker(getString(R.string.downloadDone))
                    .setContentTitle(getString(R.string.downloadDone))
                    .setContentText(getString(R.string.setUp))
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.icon)
                    .setWhen(System.currentTimeMillis())
                    .getNotification();
        }
        notificationManager.notify(notificationId, notification);


        sendUpdateBroadcast(updatefile);//广播，安装
        collapseStatusBar(UpdateApkService.this);
        // The installer opens at once; the notification stays as a second way to reach it.
        startActivity(installIntent);

    }

    /**
     * Collapses the notification shade through reflection on the "statusbar" system service. API
     * 16 and below call collapse, later releases call collapsePanels. Any failure, such as a
     * missing method, is printed and ignored.
     */
    public static void collapseStatusBar(Context context) {
        try {
            Object statusBarManager = context.getSystemService("statusbar");
            Method collapse;
            if (Build.VERSION.SDK_INT <= 16) {
                collapse = statusBarManager.getClass().getMethod("collapse");
            } else {
                collapse = statusBarManager.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusBarManager);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Replaces the progress entry with an auto-cancelling failure notification. Its custom view
     * has an indeterminate progress bar and its tap target is an empty intent. It then broadcasts
     * with no file attached.
     */
    private void showFailNotification() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        notificationManager.cancel(notificationId);
        if (notification != null) {
            notification = null;
        }
        Intent checkIntent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(
                UpdateApkService.this, 0, checkIntent, PendingIntent.FLAG_IMMUTABLE);
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.download_act);
        contentView.setProgressBar(R.id.down_pb, 100, 0, true);

        if (Build.VERSION.SDK_INT >= 16) {
            notification = new Notification.Builder(UpdateApkService.this)
                    .setContent(contentView)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .setTicker(getString(R.string.downloadfail))
                    .setContentTitle(getString(R.string.downloadfail))
                    .setContentText(getString(R.string.tryAgain))
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.icon)
                    .setWhen(System.currentTimeMillis())
                    .build();
        } else {
            notification = new Notification.Builder(UpdateApkService.this)
                    .setContent(contentView)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .setTicker(getString(R.string.downloadfail))
                    .setContentTitle(getString(R.string.downloadfail))
                    .setContentText(getString(R.string.tryAgain))
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.icon)
                    .setWhen(System.currentTimeMillis())
                    .getNotification();
        }
        notificationManager.notify(notificationId, notification);
        sendUpdateBroadcast(null);
    }

    // broadcasts the update result; the file is attached only on success
    private void sendUpdateBroadcast(File update) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.updateapk");
        if (update != null) {
            // File is Serializable, so it is stored as a serializable extra.
            intent.putExtra("updateApkFile", update);
        }
        sendBroadcast(intent);
        Log.d("updateAPK", "have send broadcast!");
    }
}
