// Stand-in for the mini-game SDK's bean com.cmcm.cmgame.bean.GameTokenBean: a game token and its expiry (seconds since the epoch).
package com.cmcm.cmgame.bean;

public class GameTokenBean {
    private String game_token;
    private long expire_time;

    public String getGame_token() { return game_token; }
    public void setGame_token(String game_token) { this.game_token = game_token; }
    public long getExpire_time() { return expire_time; }
    public void setExpire_time(long expire_time) { this.expire_time = expire_time; }
}
