/*
 * Describes one topic, stored by afinal as a row of panda_topic and also Serializable. It carries
 * the poster, title and picture, the subject and model it belongs to, and its counters. The fields
 * marked @Transient, a local File and three counts held as strings, are kept off the table.
 * Identity rests on topic_id alone: equals and hashCode ignore every other field, so copies of the
 * same topic loaded at different times match in lists and hash sets.
 */
package cn.ixtatia.hx.http.bean.db;

import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

import java.io.File;
import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 话题
 */
@Table(name = "panda_topic")
public class RequestTopic extends RequestInfo implements Serializable {

    /**
     * Row id, separate from topic_id, which is the id that equals and hashCode use.
     */
    private int _id;

    /**
     * 发表话题的用户Id
     */
    private long topic_user_id;
    /**
     * 发表话题的用户名称
     */
    private String topic_username;

    private String user_imgurl;

    private long model_id;

    /**
     * 话题的名称
     */
    private String topic_title;
    /**
     * 发布的图片地址
     */
    private String img_url;

    /**
     * Key for equals and hashCode; a topic whose topic_id was never set holds 0 and so equals any
     * other such topic.
     */
    private long topic_id;
    /**
     * 当前用户是否点击查看
     */
    private int user_is_click;

    private String user_name;

    private String topic_time;
    /**
     * 用户点击查看的次数
     */
    private int topic_click_count;

    private int topic_share_count;

    private int topic_flag;

    /**
     * 被回复的数量
     */
    private int topic_reply_count;

    private int topic_is_tj;

    private int topic_is_top;

    @Transient
    private File file;

    //主题的ID
    private long subject_id;
    //主题的名称
    private String subject_title;

    private String subject_model_name;

    private long local_user_id;

    private int topic_nums;

    private String user_click_info;

    /**
     * Held in memory only, like the next two string counts; nothing in this class keeps them in
     * step with the int count columns.
     */
    @Transient
    private String zanNum;

    @Transient
    private String shareNum;

    @Transient
    private String replyNum;

    /**
     * Sets the poster name, the title and img_url from path; every other field stays 0 or null.
     */
    public RequestTopic(String username, String title, String path) {
        super();
        this.topic_username = username;
        this.topic_title = title;
        this.img_url = path;
    }

    /**
     * Sets only model_id; every other field stays 0 or null.
     */
    public RequestTopic(long id) {
        super();
        this.model_id = id;
    }

    /**
     * Stores its one argument in topic_username; topic_title is left null.
     */
    public RequestTopic(String title) {
        super();
        this.topic_username = title;
    }

    public RequestTopic() {
        super();
    }

    /**
     * Another RequestTopic is equal when the topic_ids match, whatever its title or counts; any
     * other object is judged by RequestInfo's equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof RequestTopic) {
            RequestTopic r = (RequestTopic) o;
            return topic_id == r.getTopic_id();
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit topic_id into 32 bits by xoring its high and low halves, the same
        // result as Long.hashCode, so equal topic_ids give equal hashes. Example: topic_id 5 gives
        // 5, and topic_id 4294967297 (high half 1, low half 1) gives 0.
        return (int) (topic_id ^ (topic_id >>> 32));
    }

    public File getFile() {
        return file;
    }

    public String getImg_url() {
        return img_url;
    }

    public long getLocal_user_id() {
        return local_user_id;
    }

    public long getModel_id() {
        return model_id;
    }

    public String getReplyNum() {
        return replyNum;
    }

    public String getShareNum() {
        return shareNum;
    }

    public long getSubject_id() {
        return subject_id;
    }

    public String getSubject_model_name() {
        return subject_model_name;
    }

    public String getSubject_title() {
        return subject_title;
    }

    public int getTopic_click_count() {
        return topic_click_count;
    }

    public int getTopic_flag() {
        return topic_flag;
    }

    public long getTopic_id() {
        return topic_id;
    }

    public int getTopic_is_tj() {
        return topic_is_tj;
    }

    public int getTopic_is_top() {
        return topic_is_top;
    }

    public int getTopic_nums() {
        return topic_nums;
    }

    public int getTopic_reply_count() {
        return topic_reply_count;
    }

    public int getTopic_share_count() {
        return topic_share_count;
    }

    public String getTopic_time() {
        return topic_time;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public long getTopic_user_id() {
        return topic_user_id;
    }

    public String getTopic_username() {
        return topic_username;
    }

    public String getUser_click_info() {
        return user_click_info;
    }

    public String getUser_imgurl() {
        return user_imgurl;
    }

    public int getUser_is_click() {
        return user_is_click;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getZanNum() {
        return zanNum;
    }

    public int get_id() {
        return _id;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setLocal_user_id(long local_user_id) {
        this.local_user_id = local_user_id;
    }

    public void setModel_id(long model_id) {
        this.model_id = model_id;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }

    public void setSubject_id(long subject_id) {
        this.subject_id = subject_id;
    }

    public void setSubject_model_name(String subject_model_name) {
        this.subject_model_name = subject_model_name;
    }

    public void setSubject_title(String subject_title) {
        this.subject_title = subject_title;
    }

    public void setTopic_click_count(int topic_click_count) {
        this.topic_click_count = topic_click_count;
    }

    public void setTopic_flag(int topic_flag) {
        this.topic_flag = topic_flag;
    }

    public void setTopic_id(long topic_id) {
        this.topic_id = topic_id;
    }

    public void setTopic_is_tj(int topic_is_tj) {
        this.topic_is_tj = topic_is_tj;
    }

    public void setTopic_is_top(int topic_is_top) {
        this.topic_is_top = topic_is_top;
    }

    public void setTopic_nums(int topic_nums) {
        this.topic_nums = topic_nums;
    }

    public void setTopic_reply_count(int topic_reply_count) {
        this.topic_reply_count = topic_reply_count;
    }

    public void setTopic_share_count(int topic_share_count) {
        this.topic_share_count = topic_share_count;
    }

    public void setTopic_time(String topic_time) {
        this.topic_time = topic_time;
    }

    public void setTopic_title(String topic_title) {
        this.topic_title = topic_title;
    }

    public void setTopic_user_id(long topic_user_id) {
        this.topic_user_id = topic_user_id;
    }

    public void setTopic_username(String topic_username) {
        this.topic_username = topic_username;
    }

    public void setUser_click_info(String user_click_info) {
        this.user_click_info = user_click_info;
    }

    public void setUser_imgurl(String user_imgurl) {
        this.user_imgurl = user_imgurl;
    }

    public void setUser_is_click(int user_is_click) {
        this.user_is_click = user_is_click;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setZanNum(String zanNum) {
        this.zanNum = zanNum;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * Prints seven of the fields and leaves out _id, the counters and the subject data.
     */
    @Override
    public String toString() {
        return "RequestTopic [topic_flag=" + topic_flag + ", topic_id=" + topic_id + ", img_url=" + img_url + ", " +
                " topic_time=" + topic_time + ", topic_title=" + topic_title + ", user_imgurl="
                + user_imgurl + ", topic_username=" + topic_username + "]";
    }

}
