/*
 * Holds one entry for the panda_center_del table, mapped through the afinal @Table annotation. The
 * entry is identified by user, topic, friend and center ids plus a flag. All fields go through
 * getters and setters that do no checking.
 */
package cn.ixtatia.hx.http.bean.db;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 消息中心添加的表
 */
@Table(name = "panda_center_del")
public class RequestPandaCenterDel {

    /**
     * This is the row id, and it is 0 until set_id runs.
     */
    private int _id;

    /**
     * user_id and local_user_id are separate longs with separate setters, and nothing keeps them
     * equal or different.
     */
    private long user_id;
    private long local_user_id;

    private long topic_id;
    private long friend_user_id;
    private long center_id;
    /**
     * This is a text time value, and no parsing happens here.
     */
    private String inputtime;
    /**
     * A new object starts at 0, which is outside the 1 and 2 in the note, and setFlag stores any
     * int.
     */
    private int flag; //1消息 2添加好友

    public long getCenter_id() {

        return center_id;
    }

    public int getFlag() {

        return flag;
    }

    public long getFriend_user_id() {

        return friend_user_id;
    }

    public String getInputtime() {

        return inputtime;
    }

    public long getLocal_user_id() {

        return local_user_id;
    }

    public long getTopic_id() {

        return topic_id;
    }

    public long getUser_id() {

        return user_id;
    }

    public int get_id() {

        return _id;
    }

    public void setCenter_id(long center_id) {

        this.center_id = center_id;
    }

    public void setFlag(int flag) {

        this.flag = flag;
    }

    public void setFriend_user_id(long friend_user_id) {

        this.friend_user_id = friend_user_id;
    }

    public void setInputtime(String inputtime) {

        this.inputtime = inputtime;
    }

    public void setLocal_user_id(long local_user_id) {

        this.local_user_id = local_user_id;
    }

    public void setTopic_id(long topic_id) {

        this.topic_id = topic_id;
    }

    public void setUser_id(long user_id) {

        this.user_id = user_id;
    }

    public void set_id(int _id) {

        this._id = _id;
    }


}
