/*
 * Holds one topic record with its author, counters, flag values, subject details and a list of
 * replies, as a plain data carrier built on RequestTopic. Each getter and setter reads or writes
 * exactly one field directly, with no checks, conversion or side effects, so no call order is
 * needed and the fields do not depend on each other. Until they are set, the int and long fields
 * read as zero, while the String fields and the reply list read as null.
 */
package cn.ixtatia.hx.util.http.fromHx.bean.db;

import java.io.Serializable;
import java.util.List;

/**
 * Because the class is Serializable, Java's default mechanism writes every non-transient field
 * declared here, including the reply list and each element in it. Those elements must be
 * serializable too, or writing fails with NotSerializableException.
 */
public class RequestTopicMyCommUse extends RequestTopic implements Serializable {
	/**
	 * This is kept apart from topic_id: set_id and get_id touch only this field, so changing one
	 * never updates the other.
	 */
	private int _id;

    private long local_user_id;
	/**
	 * This is stored as an int flag rather than a boolean, and its setter accepts any int value
	 * and returns it unchanged.
	 */
	private int is_subject;
	private long model_id;	
	private long topic_id;
	/**
	 * This is held as a String, and no parsing or format check happens here, so whatever text is
	 * set comes back as is.
	 */
	private String topic_time;
	private String topic_title;
	private String img_url;
	private long topic_user_id;
	private String user_name;
	private String user_imgurl;
	/**
	 * These counters are plain ints with no lower-bound check, so a negative value passed to a
	 * setter is kept and returned.
	 */
	private int topic_nums;
	private int topic_flag;
	private int topic_reply_count;
	private int topic_click_count;
	private int topic_share_count;	
	private int user_is_click;
	private int topic_is_top;
    private int topic_is_tj;
    private String topic_istj_url;
    private int topic_is_show;	
	private String user_click_info;
	
	private String subject_title;
	private String subject_model_name;
	private long subject_id;	
	private int subject_join_count;
	private int subject_hot_count;
	private String topic_username;
	/**
	 * This stays null until setTopic_replys is called, so readers of getTopic_replys should expect
	 * null as well as an empty list.
	 */
	private List<RequestReply> topic_replys;//评论数据显示
	
	
	public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

	public long getLocal_user_id() {
		return local_user_id;
	}
	public void setLocal_user_id(long local_user_id) {
		this.local_user_id = local_user_id;
	}
	public int getTopic_flag() {
		return topic_flag;
	}
	public void setTopic_flag(int topic_flag) {
		this.topic_flag = topic_flag;
	}
	public long getTopic_id() {
		return topic_id;
	}
	public void setTopic_id(long topic_id) {
		this.topic_id = topic_id;
	}
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public String getTopic_time() {
		return topic_time;
	}
	public void setTopic_time(String topic_time) {
		this.topic_time = topic_time;
	}
	public String getTopic_title() {
		return topic_title;
	}
	public void setTopic_title(String topic_title) {
		this.topic_title = topic_title;
	}
	public String getUser_imgurl() {
		return user_imgurl;
	}
	public void setUser_imgurl(String user_imgurl) {
		this.user_imgurl = user_imgurl;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public long getTopic_user_id() {
		return topic_user_id;
	}
	public void setTopic_user_id(long topic_user_id) {
		this.topic_user_id = topic_user_id;
	}
	public int getTopic_nums() {
		return topic_nums;
	}
	public void setTopic_nums(int topic_nums) {
		this.topic_nums = topic_nums;
	}
	public int getTopic_click_count() {
		return topic_click_count;
	}
	public void setTopic_click_count(int topic_click_count) {
		this.topic_click_count = topic_click_count;
	}
	public int getTopic_reply_count() {
		return topic_reply_count;
	}
	public void setTopic_reply_count(int topic_reply_count) {
		this.topic_reply_count = topic_reply_count;
	}
	public int getTopic_share_count() {
		return topic_share_count;
	}
	public void setTopic_share_count(int topic_share_count) {
		this.topic_share_count = topic_share_count;
	}
	public int getUser_is_click() {
		return user_is_click;
	}
	public void setUser_is_click(int user_is_click) {
		this.user_is_click = user_is_click;
	}
	public int getIs_subject() {
		return is_subject;
	}
	public void setIs_subject(int is_subject) {
		this.is_subject = is_subject;
	}
	public long getSubject_id() {
		return subject_id;
	}
	public void setSubject_id(long subject_id) {
		this.subject_id = subject_id;
	}
	public String getSubject_title() {
		return subject_title;
	}
	public void setSubject_title(String subject_title) {
		this.subject_title = subject_title;
	}
	public String getSubject_model_name() {
		return subject_model_name;
	}
	public void setSubject_model_name(String subject_model_name) {
		this.subject_model_name = subject_model_name;
	}
	public String getUser_click_info() {
		return user_click_info;
	}
	public void setUser_click_info(String user_click_info) {
		this.user_click_info = user_click_info;
	}
	public String getTopic_username() {
		return topic_username;
	}
	public void setTopic_username(String topic_username) {
		this.topic_username = topic_username;
	}
	public long getModel_id() {
		return model_id;
	}
	public void setModel_id(long model_id) {
		this.model_id = model_id;
	}
	public int getTopic_is_top() {
		return topic_is_top;
	}
	public void setTopic_is_top(int topic_is_top) {
		this.topic_is_top = topic_is_top;
	}
    public int getTopic_is_tj() {
        return topic_is_tj;
    }

    public void setTopic_is_tj(int topic_is_tj) {
        this.topic_is_tj = topic_is_tj;
    }

    public String getTopic_istj_url() {
        return topic_istj_url;
    }


    public void setTopic_istj_url(String topic_istj_url) {
        this.topic_istj_url = topic_istj_url;
    }

    public int getTopic_is_show() {
        return topic_is_show;
    }

    public void setTopic_is_show(int topic_is_show) {
        this.topic_is_show = topic_is_show;
    }

    public int getSubject_join_count() {
        return subject_join_count;
    }

    public void setSubject_join_count(int subject_join_count) {
        this.subject_join_count = subject_join_count;
    }

    public int getSubject_hot_count() {
        return subject_hot_count;
    }

    /**
     * Like the other setters, this overwrites the previous value outright; nothing is added to the
     * existing count.
     */
    public void setSubject_hot_count(int subject_hot_count) {
        this.subject_hot_count = subject_hot_count;
    }
	
	
    /**
	 * 评论数据显示
	 * @return 评论数据
	 */
	public List<RequestReply> getTopic_replys() {
		return topic_replys;
	}

	/**
	 * This stores the caller's list reference, not a copy, so later changes to that list, or to
	 * the list returned by getTopic_replys, show up in this object. Passing null clears it.
	 */
	public void setTopic_replys(List<RequestReply> topic_replys) {
		this.topic_replys = topic_replys;
	}

	
    
}
