// Stand-in for the mini-game SDK's bean com.cmcm.cmgame.gamedata.bean.CmGameAdConfig: the ad config
// file the config server sends. Only what the app calls.
package com.cmcm.cmgame.gamedata.bean;

public class CmGameAdConfig {
    private boolean fromRemote;

    public boolean isFromRemote() { return fromRemote; }
    public void setFromRemote(boolean fromRemote) { this.fromRemote = fromRemote; }
}
