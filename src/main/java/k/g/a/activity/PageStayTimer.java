/*
 * Measures how long a page stays open. setStartTimeMillis marks the start, and reportStayDuration
 * sends the elapsed milliseconds with status 2 for X5 or 1 otherwise, then zeroes the start so
 * that a repeat call sends nothing until a new start is set.
 */
package k.g.a.activity;

import lib.game.sdk.report.StayTimeReport;

/**
 * Page Stay Time counter;
 */
public class PageStayTimer {
    public long startTimeMillis= 0 ;

    public void reportStayDuration(String webUrl, String gameId, String gameName, boolean isX5) {
        if (startTimeMillis > 0) {
            int duration = (int) (System.currentTimeMillis() - startTimeMillis);
            int x5Status = isX5 ? 2 : 1;
            StayTimeReport stats = new StayTimeReport();
            stats.report(webUrl, gameName, duration, (short) x5Status, gameId) ;
            startTimeMillis = 0 ;
        }
    }
    public void setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }
}
