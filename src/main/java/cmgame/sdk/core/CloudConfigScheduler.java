/*
 * Keeps cloud config current. init wires the stats reporter and SdkConfigProvider, initializes the
 * updater and AbTestReporter, runs one refresh, and refreshes again on each screen-on or
 * connectivity broadcast. A refresh reloads the cache on a background task when the last
 * successful remote update, stored per user id, is under 30 minutes old. Otherwise it registers a
 * callback that stamps the time after a remote update, and starts an update unless one is running.
 */
package cmgame.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.concurrent.TimeUnit;

import cmgame.sdk.core.util.AppInfo;
import cmgame.sdk.core.util.PrefsUtil;
import cmgame.sdk.core.util.TaskScheduler;

/**
 * 云配置调度；主要进行定时更新云配置处理
 *
 */
public class CloudConfigScheduler {

    private static final String CLOUD_CFG_TIME_PREFIX = "cloudcfg_time_";
    private static final int REFRESH_INTERVAL_MINUTES = 30;

    public static String getLastUpdateKey() {
        return getTimeKey();
    }

    public static long getRefreshInterval() {
        // 30 minutes is 1,800,000 ms.
        return TimeUnit.MINUTES.toMillis(REFRESH_INTERVAL_MINUTES);
    }

    public static String getTimeKey() {
        // Colons are removed from the user id, so each user gets its own key; for example, user
        // a:b gives cloudcfg_time_ab.
        return CLOUD_CFG_TIME_PREFIX + AppInfo.getUserId().replace(":", "");
    }

    public static void reloadCloudConfig() {
        TaskScheduler.execute(new TaskScheduler.TaskRunnable() {
            @Override
            public void run() {
                ConfigCache.getInstance().reload();
            }

            @Override
            public String getName() {
                return "reloadcloudcfg";
            }
        });
    }

    public static void init() {
        StatsReporter.Reporter.init(AppInfo.getContext());
        // Installed before the updater is initialized; ConfigProviderHolder calls before this
        // point would dereference a null provider.
        ConfigProviderHolder.setProvider(new SdkConfigProvider());
        StatsReporter.Reporter.setUserInfo(AppInfo.getUserId(), "minigamesdk");
        StatsReporter.Reporter.setDebugMode(AppInfo.isDebugMode());

        ConfigHub.Updater.getInstance().init();
        AbTestReporter.init();
        refreshCloudConfig();

        IntentFilter lockFilter = new IntentFilter();
        lockFilter.addAction(Intent.ACTION_SCREEN_ON);
        lockFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Both actions lead to the same refresh, which itself chooses between a cache reload and a
        // remote update.
        BroadcastReceiver lockReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    onNetworkChanged();
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    onNetworkChanged();
                }
            }
        };
        AppInfo.getContext().registerReceiver(lockReceiver, lockFilter);
    }

    public static void onNetworkChanged() {
        refreshCloudConfig();
    }

    public static void refreshCloudConfig() {
        // Not due means only the cache is reloaded. For example, a stamp from 10 minutes ago gives
        // 600000 < 1800000, so the reload path is taken.
        if (!isRefreshDue()) {
            reloadCloudConfig();
        } else {
            UpdateCallback callback = new UpdateCallback() {
                @Override
                public boolean onUpdateFinished(int forSection, boolean remoteResult) {
                    if (forSection > 0 && remoteResult) {
                        PrefsUtil.putLong(getLastUpdateKey(), System.currentTimeMillis());
                    }
                    return true;
                }
            };
            // Registered before the isUpdating check, so the callback is added whether or not an
            // update is started here.
            ConfigHub.Updater.getInstance().addUpdateCallback(callback);
            if(!ConfigHub.Updater.getInstance().isUpdating()){
                ConfigHub.Updater.getInstance().startUpdate(callback);
            }
        }
    }

    public static boolean isRefreshDue() {
        // A missing key reads as 0, which makes the interval the whole current epoch time, so the
        // first run is always due.
        long lastTime = PrefsUtil.getLong(getLastUpdateKey(), 0L);
        long interval = System.currentTimeMillis() - lastTime;
        return interval >= getRefreshInterval();
    }
}
