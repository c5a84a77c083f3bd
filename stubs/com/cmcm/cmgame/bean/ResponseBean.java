// Stand-in for the mini-game SDK's bean com.cmcm.cmgame.bean.ResponseBean: the game-token answer (code 0 = success; data by channel).
package com.cmcm.cmgame.bean;

import java.util.Map;

public class ResponseBean {
    private int code = -1;
    private String msg;
    private Map<String, GameTokenBean> data;

    public boolean isSuccess() { return code == 0; }
    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public Map<String, GameTokenBean> getData() { return data; }
}
