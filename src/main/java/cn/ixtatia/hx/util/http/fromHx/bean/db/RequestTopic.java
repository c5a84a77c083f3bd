/*
 * A serializable data holder for one topic record, built on RequestInfo, carrying ids, author
 * details, counters, 0/1 display flags, a reply list and string copies of the like, reply and
 * share counts. Only accessors and convenience constructors act on the fields, so whatever values
 * callers set are stored unchanged. Equality and hashing depend on topic_id alone, so collections
 * treat two instances with the same topic_id as one element even when every other field differs.
 * The nested classes hold only int constants that name the values used by the flag fields.
 */
package cn.ixtatia.hx.util.http.fromHx.bean.db;

import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class RequestTopic extends RequestInfo implements Serializable {
	private int _id;
	private long local_user_id;// 在本地的话，代表主体id,进行登录用户认证

	/**
	 * 用来标识需要显示到哪里
	 * 
	 * @see RequestTopic.Model
	 */
	private int topic_flag;
	private long topic_id;// 主体在服务器上的唯一id
	private String img_url;
	private String topic_time;
	private String topic_title;
	private String user_imgurl;
	private String user_name;
	private long topic_user_id; // 当前关注用户id
	private int subject_join_count;// 话题参与数量
	private int subject_hot_count;// 话题热议数量
	private int topic_nums;// 涉及到用户的数量
	private int topic_click_count;// 喜欢的数量
	private int topic_reply_count; // 回复的数量
	private int topic_share_count; // 分享的数量
	/**
	 * Zan.YES and Zan.NO below carry these same two values.
	 */
	private int user_is_click; // 当前用户是否点了喜欢 1已点过赞，0未点过赞
	private long subject_id;
	private String subject_title;
	private String subject_model_name; // 专题名称
	private String user_click_info;
	private long model_id;// 区分模块
	/**
	 * Subject.YES and Subject.NO below carry these values.
	 */
	private int is_subject; // 1话题 0不是
	private int topic_is_show; // 1公开 0私密
	private File file;
	private String topic_username;
	/**
	 * Left out of toString; the getter hands back this same list object, so changes a caller makes
	 * to it show up here.
	 */
	private List<RequestReply> topic_replys; // 评论
	// 话题页面显示字段 0否 1是
	private int topic_is_top;// 热搜
	/**
	 * TuiJian.YES and TuiJian.NO below carry these values.
	 */
	private int topic_is_tj;// 推荐
	private String topic_istj_url; // 推荐时的跳转链接

	/**
	 * Text counterparts of the int counters above; nothing in this class keeps the two forms in
	 * step, so each must be set separately.
	 */
	private String zanNum;
	private String replyNum;
	private String shareNum;

	public String getZanNum() {
		return zanNum;
	}

	public void setZanNum(String zanNum) {
		this.zanNum = zanNum;
	}

	public String getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(String replyNum) {
		this.replyNum = replyNum;
	}

	public String getShareNum() {
		return shareNum;
	}

	public void setShareNum(String shareNum) {
		this.shareNum = shareNum;
	}

	/**
	 * Each convenience constructor sets only the fields it names; every other field keeps its Java
	 * default of 0 or null.
	 */
	public RequestTopic(String topic_username) {
		this.topic_username = topic_username;
	}

	public RequestTopic(long model_id) {
		this.model_id = model_id;
	}

	public RequestTopic(String topic_username, String topic_title,
			String img_url) {
		this.topic_username = topic_username;
		this.topic_title = topic_title;
		this.img_url = img_url;
	}

	public RequestTopic() {
	}

	public long getLocal_user_id() {
		return local_user_id;
	}

	public void setLocal_user_id(long local_user_id) {
		this.local_user_id = local_user_id;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getTopic_nums() {
		return topic_nums;
	}

	public void setTopic_nums(int topic_nums) {
		this.topic_nums = topic_nums;
	}

	public long getTopic_user_id() {
		return topic_user_id;
	}

	public void setTopic_user_id(long topic_user_id) {
		this.topic_user_id = topic_user_id;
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

	public String getTopic_username() {
		return topic_username;
	}

	public void setTopic_username(String topic_username) {
		this.topic_username = topic_username;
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

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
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

	public int getSubject_join_count() {
		return subject_join_count;
	}

	public void setSubject_join_count(int subject_join_count) {
		this.subject_join_count = subject_join_count;
	}

	public int getSubject_hot_count() {
		return subject_hot_count;
	}

	public void setSubject_hot_count(int subject_hot_count) {
		this.subject_hot_count = subject_hot_count;
	}

	public int getIs_subject() {
		return is_subject;
	}

	public void setIs_subject(int is_subject) {
		this.is_subject = is_subject;
	}

	public List<RequestReply> getTopic_replys() {
		return topic_replys;
	}

	public void setTopic_replys(List<RequestReply> topic_replys) {
		this.topic_replys = topic_replys;
	}

	@Override
	public String toString() {
		return "RequestTopic [_id=" + _id + ", local_user_id=" + local_user_id
				+ ", topic_flag=" + topic_flag + ", topic_id=" + topic_id
				+ ", img_url=" + img_url + ", topic_time=" + topic_time
				+ ", topic_title=" + topic_title + ", user_imgurl="
				+ user_imgurl + ", user_name=" + user_name
				+ ", topic_user_id=" + topic_user_id + ", topic_nums="
				+ topic_nums + ", topic_click_count=" + topic_click_count
				+ ", topic_reply_count=" + topic_reply_count
				+ ", topic_share_count=" + topic_share_count
				+ ", user_is_click=" + user_is_click + ", subject_id="
				+ subject_id + ", subject_title=" + subject_title
				+ ", subject_model_name=" + subject_model_name
				+ ", user_click_info=" + user_click_info
				+ ", topic_username=" + topic_username + ", model_id="
				+ model_id + ", topic_is_top=" + topic_is_top
				+ ", topic_is_tj=" + topic_is_tj + ", topic_istj_url="
				+ topic_istj_url + ", topic_is_show=" + topic_is_show
				+ ", subject_join_count=" + subject_join_count
				+ ", subject_hot_count=" + subject_hot_count + ", zanNum="
				+ zanNum + ", replyNum=" + replyNum + ", shareNum=" + shareNum
				+ ", file=" + file + "]";
	}

	/**
	 * For another RequestTopic only topic_id is compared, so topics with id 42 and different
	 * titles are equal, and so are two topics whose topic_id was never set (both 0); for any other
	 * type the superclass decides.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof RequestTopic) {
			RequestTopic topic = (RequestTopic) o;
			return getTopic_id() == topic.getTopic_id();
		} else {
			return super.equals(o);
		}
	}

	/**
	 * Folds the 64-bit id into 32 bits by XOR-ing its high and low halves, the same formula as
	 * Long.hashCode, which keeps it consistent with equals; for example id 0x100000002 gives 1 ^ 2
	 * = 3.
	 */
	@Override
	public int hashCode() {
		long id = getTopic_id();
		return (int) (id ^ (id >>> 32));
	}

	public int getTopic_is_show() {
		return topic_is_show;
	}

	public void setTopic_is_show(int topic_is_show) {
		this.topic_is_show = topic_is_show;
	}

	/**
	 * 是否为专题
	 * 
	 */
	public class Subject {
		/**
		 * Being static final with constant values, these fields are reachable as
		 * RequestTopic.Subject.YES without any instance of the inner class.
		 */
		public static final int NO = 0;// 不是专题
		public static final int YES = 1;// 是专题
	}

	/**
	 * 是否点赞
	 * 
	 */
	public class Zan {
		public static final int NO = 0;
		public static final int YES = 1;
	}

	/**
	 * 是否推荐
	 * 
	 */
	public class TuiJian {
		public static final int NO = 0;
		public static final int YES = 1;
	}

	/**
	 * 区别界面的标识
	 * 
	 */
	public class Model {
		/**
		 * Screen identifiers for topic_flag; they start at 1001, so they never clash with the 0/1
		 * flag constants in the other nested classes.
		 */
		public static final int ATTENTION_OTHER = 1001;
		public static final int TOP_FIND_MORE = 1002;
		public static final int CENTER_FIND_MORE = 1003;
	}

	/**
	 * 是否私密
	 * 
	 */
	public class IsPrivate {
		/**
		 * Unlike the other nested classes, YES is declared before NO here, but the values still
		 * follow the same pattern of 1 for YES and 0 for NO.
		 */
		public static final int YES = 1;
		public static final int NO = 0;
	}
}
