package cmgame.sdk.core.report;

/**
 * One ad event for the statistics: the ad unit, what happened (show, click, close ...), where it
 * was shown and by which ad network.
 */
public class ReportBuilder {

    public void report(String gameId, String codeId, String adInfo, byte action, String scene,
                       String gameName, String adKind, String network) {
        GameReport.send("ad_event", "game_id", gameId, "code_id", codeId, "ad_info", adInfo, "action", action,
                "scene", scene, "game_name", gameName, "ad_kind", adKind, "network", network);
    }
}
