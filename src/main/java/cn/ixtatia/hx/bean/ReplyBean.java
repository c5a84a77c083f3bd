package cn.ixtatia.hx.bean;

import java.io.Serializable;

/**
 * A reply under a floor of the older community: who wrote it, to whom, its text and an optional
 * image with its size.
 */
public class ReplyBean implements Serializable {
    private String reply_id;
    private String reply_user_id;
    private String user_name;
    private String friendid;
    private String fusername;
    private String content;
    private String reply_time;
    private String imgurl;
    private int w;
    private int h;

    public String getReply_id() {
        return reply_id;
    }

    public String getReply_user_id() {
        return reply_user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getFriendid() {
        return friendid;
    }

    public String getFusername() {
        return fusername;
    }

    public String getContent() {
        return content;
    }

    public String getReply_time() {
        return reply_time;
    }

    public String getImgurl() {
        return imgurl;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }
}
