/*
 * Server reply that carries a "related_games" list of CmRelatedGameBean entries; getRelatedGames
 * returns that list itself.
 */
package net.sydalor;

import com.cmcm.cmgame.gamedata.bean.CmRelatedGameBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/***
 * 游戏关联推荐
 */
public class RelatedGamesResponse extends BaseResponse2 {

    @SerializedName("related_games")
    public List<CmRelatedGameBean> relatedGames;

    public List<CmRelatedGameBean> getRelatedGames() {
        return relatedGames;
    }
}
