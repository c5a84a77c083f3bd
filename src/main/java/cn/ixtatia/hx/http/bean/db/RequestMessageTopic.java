/*
 * Describes a topic attached to a message, and the afinal @Table annotation maps it to the
 * toput_message_topic table. It is the type that RequestMessage.setTopic stores. It combines the
 * topic's own id, title, time and counters, the subject and model ids and names, and the posting
 * user's id, name and image. Every field has a getter and setter with no checks or conversion.
 */
package cn.ixtatia.hx.http.bean.db;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "toput_message_topic")
public class RequestMessageTopic {
    /**
     * This is the row id, and it is 0 until set_id is called.
     */
    private int _id;
    private long local_user_id;

    /**
     * This has the same long type as RequestMessage.topic_id, so a message and its topic can be
     * matched by comparing the two values. The class itself never makes that comparison.
     */
    private long topic_id;
    private String subject_model_name;
    /**
     * img_url and user_imgurl are separate fields with separate accessors, so setting one never
     * changes the other. Neither is checked for format.
     */
    private String img_url;
    private String subject_title;
    private long subject_id;
    private String topic_title;
    /**
     * The counters are ints that start at 0. Their setters accept negative values, and no method
     * here increments them.
     */
    private int topic_reply_count;
    private int topic_click_count;
    private int topic_share_count;
    /**
     * The topic time is stored as text, and no parsing or time zone handling happens here.
     */
    private String topic_time;
    private long model_id;
    private long topic_user_id;
    private String user_imgurl;
    private String user_name;
    /**
     * This is free text, and the class keeps no link between it and user_is_click.
     */
    private String user_click_info;
    /**
     * This is an int flag, not a boolean. setUser_is_click stores any value, and a new object
     * reads 0.
     */
    private int user_is_click;
    /**
     * This follows the same int-flag pattern as user_is_click and reads 0 on a new object.
     */
    private int topic_is_top;

    public String getImg_url() {

        return img_url;
    }

    public long getLocal_user_id() {

        return local_user_id;
    }

    public long getModel_id() {

        return model_id;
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

    public long getTopic_id() {

        return topic_id;
    }

    public int getTopic_is_top() {

        return topic_is_top;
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

    public int get_id() {

        return _id;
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

    public void setTopic_id(long topic_id) {

        this.topic_id = topic_id;
    }

    public void setTopic_is_top(int topic_is_top) {

        this.topic_is_top = topic_is_top;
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

    /**
     * This is the only writer of _id. There is no constructor, so a new object holds the Java
     * default of 0 until this runs.
     */
    public void set_id(int _id) {

        this._id = _id;
    }


}
