// Stand-in for the mini-game SDK's bean com.cmcm.cmgame.gamedata.bean.CmRelatedGameBean: one game the
// recommend server relates to the game played.
package com.cmcm.cmgame.gamedata.bean;

import com.google.gson.annotations.SerializedName;

public class CmRelatedGameBean {
    @SerializedName("game_id")
    private String gameId;

    public String getGameId() { return gameId; }
}
