/*
 * Holds one reply written on this device, stored by afinal as a row of the panda_local_reply
 * table: its text, time, author name and picture, and the user, topic and reply ids it refers to.
 * The only constructor takes the text, so every other field stays 0 or null until its setter is
 * called.
 */
package cn.ixtatia.hx.http.bean.db;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 本地发表评论
 */
@Table(name = "panda_local_reply")
public class RequestReply {

    /**
     * Row id, read and written only through get_id and set_id here; a reply built by the
     * constructor starts with 0.
     */
    private int _id;

    private String content;
    private String replytime;
    private String username;
    private String userimg;

    private int userTopicNum;

    private long local_user_id;

    private long userid;
    private long topicid;
    private long replyid;
    private int is_topic_user;

    /**
     * Sets only content; super() is Object's constructor, since the class extends nothing.
     */
    public RequestReply(String content) {
        super();
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public int getIs_topic_user() {
        return is_topic_user;
    }

    public long getLocal_user_id() {
        return local_user_id;
    }

    public long getReplyid() {
        return replyid;
    }

    public String getReplytime() {
        return replytime;
    }

    public long getTopicid() {
        return topicid;
    }

    public int getUserTopicNum() {
        return userTopicNum;
    }

    public long getUserid() {
        return userid;
    }

    public String getUserimg() {
        return userimg;
    }

    public String getUsername() {
        return username;
    }

    public int get_id() {
        return _id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIs_topic_user(int is_topic_user) {
        this.is_topic_user = is_topic_user;
    }

    public void setLocal_user_id(long local_user_id) {
        this.local_user_id = local_user_id;
    }

    public void setReplyid(long replyid) {
        this.replyid = replyid;
    }

    public void setReplytime(String replytime) {
        this.replytime = replytime;
    }

    public void setTopicid(long topicid) {
        this.topicid = topicid;
    }

    public void setUserTopicNum(int userTopicNum) {
        this.userTopicNum = userTopicNum;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    @Override
    public String toString() {
        // Lists all eleven fields in declaration order, for logging; a null field prints as the
        // text null.
        return "RequestReply [_id=" + _id + ", content=" + content
                + ", replytime=" + replytime + ", username=" + username
                + ", userimg=" + userimg + ", userTopicNum=" + userTopicNum
                + ", local_user_id=" + local_user_id + ", userid=" + userid
                + ", topicid=" + topicid + ", replyid=" + replyid
                + ", is_topic_user=" + is_topic_user + "]";
    }

}
