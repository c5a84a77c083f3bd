/*
 * Counts how many cached section items resolve to a non-normal A/B type, at most once a minute,
 * and logs the count. init registers an update callback on ConfigHub.Updater. A finished remote
 * update for a positive section schedules a task five seconds later, which runs doReport and then
 * reportAbTestResults. The last run time is kept in preferences under one key. That key is read as
 * the throttle and written only after a count completes.
 */
package cmgame.sdk.core;

import com.cmcm.cmgame.cloud.abtest.AbTestType;
import com.cmcm.cmgame.cloud.model.ConfigItem;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cmgame.sdk.core.log.Logger2;
import cmgame.sdk.core.util.PrefsUtil;
import cmgame.sdk.core.util.TaskScheduler;

/**
 * Ab test data reporter
 */

public class AbTestReporter {
    private static final String TAG = "abtrepter";
    /**
     * Delay before the scheduled report runs: 1000 * 5 = 5000 ms.
     */
    private static final long REPORT_DELAY = 1000 * 5;
    /**
     * Minimum gap between two completed reports; a run within 60000 ms of the stored time returns
     * early.
     */
    private static final long REPORT_TIMING_LIMIT  = 60 * 1000;

    public static void init() {
        ConfigHub.Updater.getInstance().addUpdateCallback(new UpdateCallback() {
            @Override
            public boolean onUpdateFinished(int section_function, boolean remoteResult) {
                Logger2.d(TAG, "on update finish " + section_function + " isFromRemote " + remoteResult);
                // Updates that are not from remote, or that have a section of zero or less, do not
                // schedule a report.
                if (section_function > 0 && remoteResult) {
                    scheduleReport();
                }
                // Returns false for every update, whereas the callback in CloudConfigScheduler
                // returns true.
                return false;
            }
        });
    }


    public static void scheduleReport() {
        scheduleReportDelayed();
    }


    public static void scheduleReportDelayed() {
        TaskScheduler.executeDelayed(new TaskScheduler.TaskRunnable() {
            @Override
            public void run() {
                doReport();
            }

            @Override
            public String getName() {
                return "reportAbTestResult";
            }
        }, REPORT_DELAY);
    }

    public static void doReport() {
        reportAbTestResults();
    }

    public static void reportAbTestResults() {
        Logger2.d(TAG, "start to report");
        // With no stored time the default 0 lets any run pass. For example, stored 100000 and now
        // 150000 gives 50000 <= 60000, so the run is dropped and the stored time is left
        // unchanged.
        if (System.currentTimeMillis() - PrefsUtil.getLong("report_ab_test_result_time", 0L) <= REPORT_TIMING_LIMIT) {
            // not in timing limit
            Logger2.d(TAG, "not in timing limit");
            return;
        }

        ConcurrentHashMap<Integer, ConcurrentHashMap<String, List<ConfigItem>>> gameList =
                ConfigCache.getInstance().getCache();
        if (gameList == null || gameList.isEmpty()) {
            Logger2.d(TAG, "map empty");
            return;
        }

        // Iterates a copy of the outer map so that top-level changes to the cache don't affect
        // this loop. Type 3 is the same type AbTestResolver reads key_ratio from.
        ConcurrentHashMap<Integer, ConcurrentHashMap<String, List<ConfigItem>>> gList = new ConcurrentHashMap<>(gameList);
        ConcurrentHashMap<String, List<ConfigItem>> functionDataMap = gList.get(3);
        if (functionDataMap == null || functionDataMap.isEmpty()) {
            Logger2.d(TAG, "data empty");
            return;
        }

        int count = 0;
        for (Map.Entry<String, List<ConfigItem>> item : functionDataMap.entrySet()) {
            // Only keys prefixed section_ are counted; other entries under type 3 are ignored.
            if (!item.getKey().startsWith("section_")) {
                continue;
            }
            List<ConfigItem> gameInfoList = item.getValue();
            // An empty section list is skipped, and later sections are still counted.
            if(gameInfoList.isEmpty()) continue;
            for (ConfigItem gameInfo : gameInfoList) {
                // 非普通类型游戏
                if (AbTestResolver.getAbTestType(gameInfo.getId(), true) != AbTestType.TYPE_NORMAL) {
                    count++;
                }
            }
        }
        // Written only when the loop completes, so early returns for missing or empty data leave
        // the throttle untouched.
        PrefsUtil.putLong("report_ab_test_result_time", System.currentTimeMillis());

        Logger2.d(TAG, "finish report " + count);
    }
}
