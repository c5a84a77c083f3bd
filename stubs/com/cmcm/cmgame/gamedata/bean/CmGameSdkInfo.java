// Stand-in for the mini-game SDK's bean com.cmcm.cmgame.gamedata.bean.CmGameSdkInfo: the game catalogue
// the SDK server sends.
package com.cmcm.cmgame.gamedata.bean;

public class CmGameSdkInfo {
    @com.google.gson.annotations.SerializedName("gamelist")
    private java.util.List<GameInfo> gameList;

    public java.util.List<GameInfo> getGameList() { return gameList; }
    private boolean fromRemote;

    public boolean isFromRemote() { return fromRemote; }
    public void setFromRemote(boolean fromRemote) { this.fromRemote = fromRemote; }
}
