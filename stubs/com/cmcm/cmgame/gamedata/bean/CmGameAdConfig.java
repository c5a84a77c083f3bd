// Stand-in for the mini-game SDK's bean com.cmcm.cmgame.gamedata.bean.CmGameAdConfig: the ad config
// file the config server sends (ad unit ids and template sizes). Only what the app calls.
package com.cmcm.cmgame.gamedata.bean;

import com.google.gson.annotations.SerializedName;

public class CmGameAdConfig {
    private boolean fromRemote;
    @SerializedName("feed_id")
    private String feedId = "";
    @SerializedName("express_feed_id")
    private String expressFeedId = "";
    @SerializedName("exit_feed_id")
    private String exitFeedId = "";
    @SerializedName("exit_express_id")
    private String exitExpressId = "";
    @SerializedName("list_express_size")
    private AdSize listExpressSize;
    @SerializedName("exit_express_size")
    private AdSize exitExpressSize;

    public static class AdSize {
        private float width;
        private float height;

        public float getWidth() { return width; }
        public float getHeight() { return height; }
    }

    public boolean isFromRemote() { return fromRemote; }
    public void setFromRemote(boolean fromRemote) { this.fromRemote = fromRemote; }
    public String getFeedId() { return feedId; }
    public String getExpressFeedId() { return expressFeedId; }
    public String getExitFeedId() { return exitFeedId; }
    public String getExitExpressId() { return exitExpressId; }
    public AdSize getListExpressSize() { return listExpressSize; }
    public AdSize getExitExpressSize() { return exitExpressSize; }
}
