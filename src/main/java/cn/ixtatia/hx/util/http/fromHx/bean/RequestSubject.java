/*
 * Carries one topic's data as a plain bean: the no-argument or six-argument constructor creates
 * it, paired getters and setters read and write each field, and toString joins the values into one
 * line for logging. Several int fields hold codes rather than counts, and the nested constant
 * holders give those codes names so callers can compare against them instead of bare numbers. No
 * setter checks or converts anything, so any int, string or null passed in is kept as given.
 * Because the class is Serializable, its non-transient fields, the img_urls list included, are
 * part of what gets written when an instance is serialized.
 */
package cn.ixtatia.hx.util.http.fromHx.bean;

import java.io.Serializable;
import java.util.List;

/*
 * 说明：适用于所有话题的请求
 */
public class RequestSubject extends RequestInfo implements Serializable {

	/**
	 * A non-static inner class, so before Java 16 it may declare only static fields that are
	 * compile-time constants, which is why each member is a static final int with a literal;
	 * callers read them as RequestSubject.TuiJian.YES without any enclosing instance.
	 */
	public class TuiJian {
		public static final int NO = 0;
		public static final int YES = 1;
	}
	/**
	 * YES = 1 and NO = 0 match the 1/0 meaning given for subject_is_zan, so a caller can test
	 * getSubject_is_zan() == Zan.YES.
	 */
	public class Zan {
		public static final int YES = 1;
		public static final int NO = 0;
		
	}
	/**
	 * Same 0/1 layout as TuiJian; the int setters accept any value, so keeping a field inside
	 * these two codes is up to the caller.
	 */
	public class Stick {
		public static final int NO = 0;
		public static final int YES = 1;
		
	}
	
	/**
	 * The four values 0 to 3 line up with the codes in the comment on subject_is_tj; code 3 is the
	 * case in which, per its comment, subject_istj_url carries a link.
	 */
	public class SubjectType {
		public static final int TYPE_PUT = 0;
		public static final int TYPE_TUIJ = 1;
		public static final int TYPE_ZHID = 2;
		public static final int TYPE_TUIG = 3;
		
	}
	/**
	 * Numbering starts at 1, not 0, so an int field left at its default of 0 never equals any of
	 * these six codes.
	 */
	public class SubjectPlay {
		public static final int PLAY_TKX = 1;
		public static final int PLAY_WHH = 2;
		public static final int PLAY_SBD = 3;
		public static final int PLAY_SFH = 4;		
		public static final int PLAY_NEW_TKX = 5;
		public static final int PLAY_NEW_SFH = 6;
	}
	/**
	 * Values 0 to 3 match the states listed for subject_status, so a freshly built object, whose
	 * ints default to 0, reads as TYPE_ZHENGC until setSubject_status changes it.
	 */
	public class SubjectState {
		public static final int TYPE_ZHENGC = 0;
		public static final int TYPE_YSHANGC = 1;
		public static final int TYPE_WEIKF = 2;
		public static final int TYPE_YSUOD = 3;
	}
	
	/**
	 * 数据库字段_id
	 */
	private int _id;
	/**
	 * A long, unlike the int _id above, so values past 2,147,483,647 fit; subject_user_id and
	 * model_id have the same width.
	 */
	private long subject_id;// 话题ID
	private String img_url;// 话题主人头像
	private String subject_time;// 发布话题时间
	private String subject_title;// 话题标题
	private String subject_ctx;// 话题内容
	private String user_name;// 话题发布人用户名
	private long subject_user_id;// 话题发布人用户ID
	/**
	 * The counters are plain ints that this class never increments or bounds; whatever a caller
	 * sets, negative numbers included, is stored and printed as is.
	 */
	private int subject_click_count;// 话题被点击量
	private int subject_reply_count;// 话题被回复量
	private int subject_share_count;// 话题被分享量
	private int subject_join_count;// 话题被参与量
	private int subject_scale_count;// 话题赠送集币量
	private int subject_zan_count;// 话题赞的数量
	private int subject_is_zan;// 用户是否赞过该内容，0表示没有赞，1表示赞过
	private String subject_model_name;// 话题模块名称
	private long model_id;// 模块ID
	/**
	 * Compare against the SubjectType constants; nothing rejects values outside 0 to 3.
	 */
	private int subject_is_tj;// 0表示正常话题，1表示推荐话题，2置顶话题，3推广话题
	private String subject_istj_url;// 如果是推广话题就有链接
	private int subject_status;// 话题状态, 0表示正常，1已赏赐，2未开放，3已锁定
	private int subject_is_update;// 话题更新状态0表示正常，1表示更新
	private int subject_is_click;// 是否点击过
	private String subject_img_url;// 所用图片
	private String subject_img_url2;// 所用图片(缩略图)
	private String user_imgurl;// 用户头像URL
	private int subject_hot_count;// 话题热度
	private String subject_last_user;// 最后回复人
	private String user_click_info;// 点击人信息
	private int subject_is_top;// 是否置顶
	/**
	 * Stays null, not an empty list, until setImg_urls is called, so callers must check for null
	 * before iterating.
	 */
	private List<RequestNewImg> img_urls;
	
	/**
	 * Leaves every field at its Java default: 0 for numbers, null for the strings and the list.
	 */
	public RequestSubject() {
		super();
	}
	

	/**
	 * 对象重载
	 * 
	 * @param user_name
	 *            用户名
	 * @param subject_model_name
	 *            模块名称
	 * @param subject_click_count
	 *            点击量
	 * @param subject_title
	 *            标题
	 * @param subject_ctx
	 *            内容
	 * @param img_url
	 *            图像URL
	 */
	public RequestSubject(String user_name, String subject_model_name,
			int subject_click_count, String subject_title, String subject_ctx,
			String img_url) {
		// Only these six fields are set; the argument order (user_name, subject_model_name, click
		// count, title, content, img_url) differs from field order, so two String arguments
		// swapped at a call site compile without complaint.
		super();
		this.user_name = user_name;
		this.subject_model_name = subject_model_name;
		this.subject_click_count = subject_click_count;
		this.subject_title = subject_title;
		this.subject_ctx = subject_ctx;
		this.img_url = img_url;
	}


	/**
	 * _id is kept apart from subject_id, and toString leaves it out.
	 */
	public int get_id() {
		return _id;
	}


	public void set_id(int _id) {
		this._id = _id;
	}


	public long getSubject_id() {
		return subject_id;
	}


	public void setSubject_id(long subject_id) {
		this.subject_id = subject_id;
	}


	public String getImg_url() {
		return img_url;
	}


	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}


	public String getSubject_time() {
		return subject_time;
	}


	public void setSubject_time(String subject_time) {
		this.subject_time = subject_time;
	}


	public String getSubject_title() {
		return subject_title;
	}


	public void setSubject_title(String subject_title) {
		this.subject_title = subject_title;
	}


	public String getSubject_ctx() {
		return subject_ctx;
	}


	public void setSubject_ctx(String subject_ctx) {
		this.subject_ctx = subject_ctx;
	}


	public String getUser_name() {
		return user_name;
	}


	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}


	public long getSubject_user_id() {
		return subject_user_id;
	}


	public void setSubject_user_id(long subject_user_id) {
		this.subject_user_id = subject_user_id;
	}


	public int getSubject_click_count() {
		return subject_click_count;
	}


	public void setSubject_click_count(int subject_click_count) {
		this.subject_click_count = subject_click_count;
	}


	public String getSubject_model_name() {
		return subject_model_name;
	}


	public void setSubject_model_name(String subject_model_name) {
		this.subject_model_name = subject_model_name;
	}


	public long getModel_id() {
		return model_id;
	}


	public void setModel_id(long model_id) {
		this.model_id = model_id;
	}


	public int getSubject_is_tj() {
		return subject_is_tj;
	}


	public void setSubject_is_tj(int subject_is_tj) {
		this.subject_is_tj = subject_is_tj;
	}


	public int getSubject_is_update() {
		return subject_is_update;
	}


	public void setSubject_is_update(int subject_is_update) {
		this.subject_is_update = subject_is_update;
	}


	public String getSubject_istj_url() {
		return subject_istj_url;
	}


	public void setSubject_istj_url(String subject_istj_url) {
		this.subject_istj_url = subject_istj_url;
	}


	public int getSubject_status() {
		return subject_status;
	}


	public void setSubject_status(int subject_status) {
		// Accepts any int; only the SubjectState codes 0 to 3 have a listed meaning.
		this.subject_status = subject_status;
	}


	public int getSubject_is_click() {
		return subject_is_click;
	}


	public void setSubject_is_click(int subject_is_click) {
		this.subject_is_click = subject_is_click;
	}


	public int getSubject_reply_count() {
		return subject_reply_count;
	}


	public void setSubject_reply_count(int subject_reply_count) {
		this.subject_reply_count = subject_reply_count;
	}


	public int getSubject_share_count() {
		return subject_share_count;
	}


	public void setSubject_share_count(int subject_share_count) {
		this.subject_share_count = subject_share_count;
	}


	public int getSubject_join_count() {
		return subject_join_count;
	}


	public void setSubject_join_count(int subject_join_count) {
		this.subject_join_count = subject_join_count;
	}


	public int getSubject_scale_count() {
		return subject_scale_count;
	}


	public void setSubject_scale_count(int subject_scale_count) {
		this.subject_scale_count = subject_scale_count;
	}


	public int getSubject_zan_count() {
		return subject_zan_count;
	}


	public void setSubject_zan_count(int subject_zan_count) {
		this.subject_zan_count = subject_zan_count;
	}


	public int getSubject_is_zan() {
		return subject_is_zan;
	}


	public void setSubject_is_zan(int subject_is_zan) {
		this.subject_is_zan = subject_is_zan;
	}


	public String getSubject_img_url() {
		return subject_img_url;
	}


	public void setSubject_img_url(String subject_img_url) {
		this.subject_img_url = subject_img_url;
	}


	public String getSubject_img_url2() {
		return subject_img_url2;
	}


	public void setSubject_img_url2(String subject_img_url2) {
		this.subject_img_url2 = subject_img_url2;
	}


	public String getUser_imgurl() {
		return user_imgurl;
	}


	public void setUser_imgurl(String user_imgurl) {
		this.user_imgurl = user_imgurl;
	}


	public int getSubject_hot_count() {
		return subject_hot_count;
	}


	public void setSubject_hot_count(int subject_hot_count) {
		this.subject_hot_count = subject_hot_count;
	}


	public String getSubject_last_user() {
		return subject_last_user;
	}


	public void setSubject_last_user(String subject_last_user) {
		this.subject_last_user = subject_last_user;
	}


	public String getUser_click_info() {
		return user_click_info;
	}


	public void setUser_click_info(String user_click_info) {
		this.user_click_info = user_click_info;
	}


	public int getSubject_is_top() {
		return subject_is_top;
	}


	public void setSubject_is_top(int subject_is_top) {
		this.subject_is_top = subject_is_top;
	}


	/**
	 * Returns the stored list itself, not a copy, so adding to the returned list changes this
	 * object.
	 */
	public List<RequestNewImg> getImg_urls() {
		return img_urls;
	}


	/**
	 * Keeps the caller's reference, so later changes the caller makes to that list show through
	 * getImg_urls and toString.
	 */
	public void setImg_urls(List<RequestNewImg> img_urls) {
		this.img_urls = img_urls;
	}


	@Override
	public String toString() {
		// Prints every field except _id, in declaration order; null strings appear as the text
		// null, and img_urls is expanded through the list's own toString.
		return "RequestSubject [subject_id=" + subject_id + ", img_url="
				+ img_url + ", subject_time=" + subject_time
				+ ", subject_title=" + subject_title + ", subject_ctx="
				+ subject_ctx + ", user_name=" + user_name
				+ ", subject_user_id=" + subject_user_id
				+ ", subject_click_count=" + subject_click_count
				+ ", subject_reply_count=" + subject_reply_count
				+ ", subject_share_count=" + subject_share_count
				+ ", subject_join_count=" + subject_join_count
				+ ", subject_scale_count=" + subject_scale_count
				+ ", subject_zan_count=" + subject_zan_count
				+ ", subject_is_zan=" + subject_is_zan + ", subject_model_name="
				+ subject_model_name + ", model_id=" + model_id
				+ ", subject_is_tj=" + subject_is_tj + ", subject_istj_url="
				+ subject_istj_url + ", subject_status=" + subject_status
				+ ", subject_is_update=" + subject_is_update
				+ ", subject_is_click=" + subject_is_click
				+ ", subject_img_url=" + subject_img_url
				+ ", subject_img_url2=" + subject_img_url2 + ", user_imgurl="
				+ user_imgurl + ", subject_hot_count=" + subject_hot_count
				+ ", subject_last_user=" + subject_last_user
				+ ", user_click_info=" + user_click_info + ", subject_is_top="
				+ subject_is_top + ", img_urls=" + img_urls + "]";
	}


	

}
