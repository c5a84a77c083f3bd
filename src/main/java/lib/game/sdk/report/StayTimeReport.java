package lib.game.sdk.report;

import cmgame.sdk.core.report.GameReport;

/**
 * How long a game page stayed open, in milliseconds, with the web view kind (1 system, 2 X5).
 */
public class StayTimeReport {

    public void report(String webUrl, String gameName, int durationMillis, short x5Status, String gameId) {
        GameReport.send("page_stay", "url", webUrl, "game_name", gameName, "duration", durationMillis,
                "x5", x5Status, "game_id", gameId);
    }
}
