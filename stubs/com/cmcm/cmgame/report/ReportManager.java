// Stand-in for the mini-game SDK's report hub com.cmcm.cmgame.report.ReportManager. The SDK's report
// server is not rebuilt: a show or click report is logged and goes nowhere.
package com.cmcm.cmgame.report;

import android.util.Log;

import java.util.List;

public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void reportShow(String gameId, String extra, List<String> tags, String source, String typeName,
                           String tag, int index, int row) {
        Log.d("ReportManager", "show " + gameId + " " + source + " " + typeName + " " + index + "/" + row);
    }

    public void reportClick(String gameId, String extra, List<String> tags, String source, String typeName,
                            String tag, int index, int row) {
        Log.d("ReportManager", "click " + gameId + " " + source + " " + typeName + " " + index + "/" + row);
    }

    /** Where a game was shown: page, group title, list version, type and position. */
    public static class ReportParams {
        public final String page;
        public final String groupTitle;
        public final String version;
        public final int type;
        public final int position;

        public ReportParams(String page, String groupTitle, String version, int type, int position) {
            this.page = page;
            this.groupTitle = groupTitle;
            this.version = version;
            this.type = type;
            this.position = position;
        }
    }
}
