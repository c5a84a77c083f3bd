// Stand-in for the mini-game SDK's bean com.cmcm.cmgame.gamedata.bean.CmGameClassifyTabsInfo: the game
// list's category tabs.
package com.cmcm.cmgame.gamedata.bean;

public class CmGameClassifyTabsInfo {
    private boolean fromRemote;

    public boolean isFromRemote() { return fromRemote; }
    public void setFromRemote(boolean fromRemote) { this.fromRemote = fromRemote; }
}
