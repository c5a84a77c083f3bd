// Stand-in for Tencent MTA analytics' report strategies (com.tencent.stat.StatReportStrategy), which no registry
// serves.
package com.tencent.stat;

public enum StatReportStrategy {
    INSTANT, ONLY_WIFI, BATCH, APP_LAUNCH, DEVELOPER, PERIOD, ONLY_WIFI_NO_CACHE
}
