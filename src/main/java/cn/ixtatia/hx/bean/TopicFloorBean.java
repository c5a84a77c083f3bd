/*
 * Holds one reply under a topic without setters or a constructor, so its fields can only be set by
 * reflection, such as JSON parsing. Ids, names, text and time are strings; only the image size is
 * numeric.
 */
package cn.ixtatia.hx.bean;

import java.io.Serializable;

/**
 * A reply shown under a topic: author, addressee, text and an optional image with its size.
 */
public class TopicFloorBean implements Serializable {
    private String replyid;
    private String userid;
    private String username;
    private String friendid;
    private String fusername;
    private String content;
    private String replytime;
    private String imgurl;
    /**
     * Width and height of imgurl. Both stay 0 when never set, as int fields default to 0.
     */
    private int w;
    private int h;

    public String getReplyid() {
        return replyid;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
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

    public String getReplytime() {
        return replytime;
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
