// Stand-in for the mini-game SDK's report hub com.cmcm.cmgame.report.ReportManager. The SDK's report
// server is not rebuilt: a show report is logged and goes nowhere.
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
}
