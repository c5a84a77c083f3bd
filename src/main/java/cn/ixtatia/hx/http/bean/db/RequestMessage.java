/*
 * Represents one message row in the toput_message table, mapped through the afinal @Table
 * annotation. It refers to a sender, a topic and a reply by their long ids. It can also hold a
 * whole RequestMessageTopic object through getTopic and setTopic, so the caller decides whether
 * the topic is filled in or left null. All accessors are plain and do no checking.
 */
package cn.ixtatia.hx.http.bean.db;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "toput_message")
public class RequestMessage {

    private int _id;
	private long friend_user_id;
	private long local_user_id;
    private long user_id;
    private String username;
    private String userimg;
    private String content;
    private long center_id;
    private long topic_id;
    /**
     * This is 0 on a fresh object, and no method here resolves it to another row.
     */
    private long reply_id;
    /**
     * This is kept as text, not as a number or a date.
     */
    private String inputtime;
    /**
     * setFlag stores any int. A new object starts at 0, which is outside the 1 to 3 values in the
     * note.
     */
    private int flag; //1正常  2 我的赞  3 广场的赞

    /**
     * This object reference sits next to the scalar topic_id. Nothing in this class keeps topic_id
     * and topic.getTopic_id() in step.
     */
    private RequestMessageTopic topic;

    public long getCenter_id() {

        return center_id;
    }

    public String getContent() {

        return content;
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

    public long getReply_id() {

        return reply_id;
    }

    public RequestMessageTopic getTopic() {

        return topic;
    }

    public long getTopic_id() {

        return topic_id;
    }

    public long getUser_id() {

        return user_id;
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

    public void setCenter_id(long center_id) {

        this.center_id = center_id;
    }

    public void setContent(String content) {

        this.content = content;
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

    public void setReply_id(long reply_id) {

        this.reply_id = reply_id;
    }

    public void setTopic(RequestMessageTopic topic) {

        this.topic = topic;
    }

    public void setTopic_id(long topic_id) {

        this.topic_id = topic_id;
    }

    public void setUser_id(long user_id) {

        this.user_id = user_id;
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
}
