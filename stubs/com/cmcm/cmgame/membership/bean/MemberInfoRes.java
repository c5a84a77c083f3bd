// Stand-in for the mini-game SDK's membership answer com.cmcm.cmgame.membership.bean.MemberInfoRes:
// whether the player is a VIP (VIPs see no ads). Only the members the app calls.
package com.cmcm.cmgame.membership.bean;

public class MemberInfoRes {
    private boolean vip;

    public boolean isVip() { return vip; }
    public void setVip(boolean vip) { this.vip = vip; }
}
