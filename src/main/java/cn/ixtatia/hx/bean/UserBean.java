/*
 * Holds one listed user: id, name, two image strings, flag, gzflag and num. Only flag and gzflag
 * have setters, so those two can change after loading while the rest stay as read.
 */
package cn.ixtatia.hx.bean;

import java.io.Serializable;

/**
 * A user as the older community lists show it; gzflag is the follow state.
 */
public class UserBean implements Serializable {
    private String user_id;
    private String user_name;
    private String user_img;
    private String user_imgurl;
    private int flag;
    private int gzflag;
    /**
     * A string, not a number; parse it before any arithmetic.
     */
    private String num;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_img() {
        return user_img;
    }

    public String getUser_imgurl() {
        return user_imgurl;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Changes stay in this object; nothing here sends them anywhere.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getGzflag() {
        return gzflag;
    }

    public void setGzflag(int gzflag) {
        this.gzflag = gzflag;
    }

    public String getNum() {
        return num;
    }
}
