// Stand-in for Tencent MTA analytics' settings (com.tencent.stat.StatConfig), which no registry serves: kept as
// given.
package com.tencent.stat;

public final class StatConfig {
    private static boolean debugEnable;
    private static StatReportStrategy strategy = StatReportStrategy.APP_LAUNCH;
    private static boolean concurrentProcess;

    private StatConfig() {
    }

    public static void setDebugEnable(boolean enable) { debugEnable = enable; }

    public static void setStatSendStrategy(StatReportStrategy s) { strategy = s; }

    public static void setEnableConcurrentProcess(boolean enable) { concurrentProcess = enable; }
}
