/*
 * Turns the related-game ids stored for a game into GameInfo rows ready for the search list.
 */
package k.g.a.search;

import com.cmcm.cmgame.gamedata.bean.CmRelatedGameBean;
import com.cmcm.cmgame.gamedata.bean.GameInfo;

import java.util.ArrayList;
import java.util.List;

import gamesdk.core.base.data.GameDataManager;

public class RelatedGameLoader {
    /**
     * 加载相关游戏列表
     *
     * @return 相关游戏列表，没有数据时为 null
     */
    public ArrayList<GameInfo> loadRelatedGames(String gameId) {
        List<CmRelatedGameBean> ids = GameDataManager.getRelatedGames(gameId);
        // Returns null, not an empty list, when no related ids exist. Ids with no known GameInfo
        // are skipped, so the returned list can still be empty.
        if (ids != null && ids.size() > 0) {
            ArrayList<GameInfo> relatedList = new ArrayList<GameInfo>();
            for (int i = 0; i < ids.size(); i++) {
                GameInfo game = GameDataManager.getGameInfo(ids.get(i).getGameId());
                if (game != null) {
                    // Show type 0 makes SearchResultAdapter draw the entry as a game row rather
                    // than a group title.
                    game.setShowType(0);
                    relatedList.add(game);
                }
            }
            return relatedList;
        }
        return null;
    }
}
