// Stand-in for the mini-game SDK's bean com.cmcm.cmgame.gamedata.bean.CmGameClassifyTabsInfo: the game
// list's category tabs.
package com.cmcm.cmgame.gamedata.bean;

import java.util.List;

public class CmGameClassifyTabsInfo {
    private List<String> tabs;

    public List<String> getTabs() { return tabs; }
}
