// Stand-in for the mini-game SDK's bean com.cmcm.cmgame.gamedata.bean.CmGameSdkInfo: the game catalogue
// the SDK server sends.
package com.cmcm.cmgame.gamedata.bean;

import java.util.List;

public class CmGameSdkInfo {
    private List<GameInfo> gameList;

    public List<GameInfo> getGameList() { return gameList; }
}
