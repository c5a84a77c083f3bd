package gamesdk.core.base.utils;

import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.ReportManager;

import cmgame.sdk.core.log.Logger2;

/**
 * Passes a tapped game, with where it was shown, to the host's game-click hook; the host sets
 * none, so the tap is only logged.
 */
public class GameClickHelper {

    public static void notifyGameClick(GameInfo game, ReportManager.ReportParams params) {
        Logger2.info("gamesdk_click", game.getGameId() + " on " + params.page + " at " + params.position);
    }
}
