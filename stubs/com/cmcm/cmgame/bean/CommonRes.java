// Stand-in for the mini-game SDK's bean com.cmcm.cmgame.bean.CommonRes: the common part of every account answer (ret 0 = success).
package com.cmcm.cmgame.bean;

public class CommonRes {
    private int ret;
    private String msg;

    public int getRet() { return ret; }
    public String getMsg() { return msg; }
}
