/*
 * Describes one subject record, alongside the response fields from RequestInfo: ids, title, text,
 * author, model name, image URLs and a set of int counters and flags. Values are stored by the
 * setters or the six-argument constructor and are read back unchanged. No method validates or
 * derives anything. Three inner constant groups hold the int codes for subject type, state and
 * play kind.
 */
package cn.ixtatia.hx.http.bean;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

import java.io.Serializable;

public class RequestSubject extends RequestInfo implements Serializable {
	/**
	 * Pinned to 1 so Java serialization accepts older serialized copies while the fields stay
	 * compatible; changing it makes those copies fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private long subject_id;//id
	private String img_url;
	/**
	 * Held as plain text; nothing in this class parses it as a date.
	 */
	private String subject_time;
	private String subject_title;// "来抄头像",
	private String subject_ctx;// "方便大同学们使用",
	private String user_name;
	private long subject_user_id;// 1,
	private int subject_click_count;// 10,
	private String subject_model_name;// "动漫",
	private long model_id;// 1
	private int subject_is_tj;
	private int subject_is_update;//更新 0最新，2近期
	private int subject_scale_count;
	private int subject_join_count;
	/**
	 * Plain int; nothing here checks it against the SubjectState constants.
	 */
	private int subject_status;
	
	private int subject_zan_count;
	private int subject_reply_count;
	private int subject_share_count;
	private int subject_is_zan;
	private int subject_is_click;
	
	
	
	
	

	private String subject_img_url;//推荐中
	private String subject_img_url2;//抢中二维码最大图
	private String subject_istj_url;
	
	
	/**
	 * An inner (non-static) class used only as a holder of the int constants 0 to 3. The constants
	 * are compile-time values, so callers read them as RequestSubject.SubjectType.TYPE_PUT without
	 * creating any instance.
	 */
	public class SubjectType{//0综合（(推荐)），1推荐,2置顶,3推广
		public static final int TYPE_PUT=0;
		public static final int TYPE_TUIJ=1;
		public static final int TYPE_ZHID=2;
		public static final int TYPE_TUIG=3;
	}
	
	
	/**
	 * Same pattern for the state codes 0 to 3; none of them is assigned to subject_status
	 * automatically.
	 */
	public class SubjectState{
		public static final int TYPE_ZHENGC=0;
		public static final int TYPE_YSHANGC=1;
		public static final int TYPE_WEIKF=2;
		public static final int TYPE_YSUOD=3;
	}
	/**
	 * Play codes start at 1, not 0. Their numbers and suffixes line up with TKX to SFH in
	 * RequestSubjectBean.SUBJECT_LIST_TYPE, which also has HTJX as 0.
	 */
	public class SubjectPlay{
		public static final int PLAY_TKX=1;
		public static final int PLAY_WHH=2;
		public static final int PLAY_SBD=3;
		public static final int PLAY_SFH=4;
	}
	

	
	
	/**
	 * Leaves every field at its default: 0 for numbers and null for strings.
	 */
	public RequestSubject() {
		super();
	}
	/**
	 * Fills only the six display fields given. subject_id, model_id and every other count and flag
	 * stay 0, and the remaining strings stay null.
	 */
	public RequestSubject(String user_name, String subject_model_name,
			int subject_click_count, String subject_title,
			String subject_ctx, String img_url) {
		super();
		this.user_name = user_name;
		this.subject_model_name = subject_model_name;
		this.subject_click_count = subject_click_count;
		this.subject_title = subject_title;
		this.subject_ctx = subject_ctx;
		this.img_url = img_url;
	}
	public String getImg_url() {
		return img_url;
	}
	public long getModel_id() {
		return model_id;
	}
	public int getSubject_click_count() {
		return subject_click_count;
	}
	public String getSubject_ctx() {
		return subject_ctx;
	}
	public long getSubject_id() {
		return subject_id;
	}
	
	public String getSubject_img_url() {
		return subject_img_url;
	}
	public String getSubject_img_url2() {
		return subject_img_url2;
	}
	public int getSubject_is_click() {
		return subject_is_click;
	}
	public int getSubject_is_tj() {
		return subject_is_tj;
	}
	public int getSubject_is_update() {
		return subject_is_update;
	}
	public int getSubject_is_zan() {
		return subject_is_zan;
	}
	public String getSubject_istj_url() {
		return subject_istj_url;
	}
	
	public int getSubject_join_count() {
		return subject_join_count;
	}
	public String getSubject_model_name() {
		return subject_model_name;
	}
	
	public int getSubject_reply_count() {
		return subject_reply_count;
	}
	
	public int getSubject_scale_count() {
		return subject_scale_count;
	}
	public int getSubject_share_count() {
		return subject_share_count;
	}
	public int getSubject_status() {
		return subject_status;
	}
	
	public String getSubject_time() {
		return subject_time;
	}
	public String getSubject_title() {
		return subject_title;
	}
	public long getSubject_user_id() {
		return subject_user_id;
	}
	
	public int getSubject_zan_count() {
		return subject_zan_count;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public void setModel_id(long model_id) {
		this.model_id = model_id;
	}
	public void setSubject_click_count(int subject_click_count) {
		this.subject_click_count = subject_click_count;
	}
	public void setSubject_ctx(String subject_ctx) {
		this.subject_ctx = subject_ctx;
	}
	public void setSubject_id(long subject_id) {
		this.subject_id = subject_id;
	}
	
	public void setSubject_img_url(String subject_img_url) {
		this.subject_img_url = subject_img_url;
	}
	public void setSubject_img_url2(String subject_img_url2) {
		this.subject_img_url2 = subject_img_url2;
	}
	public void setSubject_is_click(int subject_is_click) {
		this.subject_is_click = subject_is_click;
	}
	public void setSubject_is_tj(int subject_is_tj) {
		this.subject_is_tj = subject_is_tj;
	}
	public void setSubject_is_update(int subject_is_update) {
		this.subject_is_update = subject_is_update;
	}
	public void setSubject_is_zan(int subject_is_zan) {
		this.subject_is_zan = subject_is_zan;
	}
	public void setSubject_istj_url(String subject_istj_url) {
		this.subject_istj_url = subject_istj_url;
	}
	public void setSubject_join_count(int subject_join_count) {
		this.subject_join_count = subject_join_count;
	}
	public void setSubject_model_name(String subject_model_name) {
		this.subject_model_name = subject_model_name;
	}
	public void setSubject_reply_count(int subject_reply_count) {
		this.subject_reply_count = subject_reply_count;
	}
	
	public void setSubject_scale_count(int subject_scale_count) {
		this.subject_scale_count = subject_scale_count;
	}
	public void setSubject_share_count(int subject_share_count) {
		this.subject_share_count = subject_share_count;
	}
	public void setSubject_status(int subject_status) {
		this.subject_status = subject_status;
	}
	
	public void setSubject_time(String subject_time) {
		this.subject_time = subject_time;
	}
	public void setSubject_title(String subject_title) {
		this.subject_title = subject_title;
	}
	public void setSubject_user_id(long subject_user_id) {
		this.subject_user_id = subject_user_id;
	}
	public void setSubject_zan_count(int subject_zan_count) {
		this.subject_zan_count = subject_zan_count;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	@Override
	public String toString() {
		// Reports the identity and display fields only as far as subject_is_update. Status, the
		// join, scale, zan, reply and share counters, the is_zan and is_click flags and the three
		// extra URLs are left out, and null strings show as "null".
		return "RequestSubject [subject_id=" + subject_id + ", img_url="
				+ img_url + ", subject_time=" + subject_time
				+ ", subject_title=" + subject_title + ", subject_ctx="
				+ subject_ctx + ", user_name=" + user_name
				+ ", subject_user_id=" + subject_user_id
				+ ", subject_click_count=" + subject_click_count
				+ ", subject_model_name=" + subject_model_name + ", model_id="
				+ model_id + ", subject_is_tj=" + subject_is_tj
				+ ", subject_is_update=" + subject_is_update + "]";
	}
	
	

}
