// Stand-in for the mini-game SDK's game bean com.cmcm.cmgame.gamedata.bean.GameInfo: the fields of one
// catalogue entry that the app's game views read.
package com.cmcm.cmgame.gamedata.bean;

import java.util.ArrayList;
import java.util.List;

public class GameInfo {
    private String gameId;
    private String name;
    private String iconUrlSquare;
    private String url;
    private String slogan;
    private int showType;
    private List<String> typeTagList = new ArrayList<>();

    public String getGameId() { return gameId; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIconUrlSquare() { return iconUrlSquare; }
    public void setIconUrlSquare(String iconUrlSquare) { this.iconUrlSquare = iconUrlSquare; }
    public String getSlogan() { return slogan; }
    /** How a list shows the entry (100: a group title, otherwise a game row). */
    public int getShowType() { return showType; }
    public void setShowType(int showType) { this.showType = showType; }
    /** The game page. */
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public List<String> getTypeTagList() { return typeTagList; }
    public void setTypeTagList(List<String> typeTagList) { this.typeTagList = typeTagList; }
}
