package k.g.a.activity;

import cmgame.sdk.core.report.GameReport;

/**
 * Reported when a game screen moves on to another game's page (X5 sent as 2, otherwise 1).
 */
public class GameSwitchReport {

    public static void report(String gameName, String url, boolean isX5) {
        GameReport.send("game_switch", "game_name", gameName, "url", url, "x5", isX5 ? 2 : 1);
    }
}
