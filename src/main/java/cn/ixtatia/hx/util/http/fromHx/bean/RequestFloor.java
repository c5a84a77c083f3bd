/*
 * Holds one floor record: ids that link it to a subject and a topic, author details, counters, a
 * reply list and an optional File, on top of RequestInfo. Equality and hashing look only at
 * floor_id and subject_id, so two objects built from different sources with the same pair count as
 * the same floor in sets and maps. The inner classes Zan and Status hold the int constants for the
 * like flag and for the floor status.
 */
package cn.ixtatia.hx.util.http.fromHx.bean;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 楼层对象
 */
public class RequestFloor extends RequestInfo implements Serializable {
	/**
	 * _id is an int kept apart from the long floor_id; equals and hashCode ignore it.
	 */
	private int _id;
	/**
	 * 主题id
	 */
	private long subject_id;
	/**
	 * 话题id
	 */
	private long topic_id;
	/**
	 * 楼层id
	 */
	private long floor_id;
	/**
	 * 楼层时间
	 */
	private String floor_time;
	/**
	 * 楼层描述
	 */
	private String floor_desc;
	/**
	 * 图片地址
	 */
	private String img_url;
	/**
	 * 用户昵称
	 */
	private String user_name;
	/**
	 * 用户头像
	 */
	private String user_imgurl;
	/**
	 * 用户id
	 */
	private long floor_user_id;
	/**
	 * 点赞数
	 */
	private int floor_click_count;
	/**
	 * 回复数
	 */
	private int floor_reply_count;
	private String user_click_info;
	/**
	 * 用户是否点赞 0 未点赞 1 点赞
	 */
	private int user_is_click;
	/**
	 * 楼层数
	 */
	private int floor_count;
	/**
	 * 标题
	 */
	private String subject_title;

	private int floor_status;

	private List<RequestFloorReply> replys;

	/**
	 * 本地用户 id
	 */
	private long local_user_id;

	/**
	 * zanNum, replyNum and shareNum are strings kept beside the int counters floor_click_count and
	 * floor_reply_count; no code here keeps the two forms in step.
	 */
	private String zanNum;
	private String replyNum;
	private String shareNum;
	/**
	 * file is a java.io.File reference, so serializing a floor writes the File object, which is
	 * its path, not the file's contents.
	 */
	private File file;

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

	public long getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(long topic_id) {
		this.topic_id = topic_id;
	}

	public long getFloor_id() {
		return floor_id;
	}

	public void setFloor_id(long floor_id) {
		this.floor_id = floor_id;
	}

	public String getFloor_time() {
		return floor_time;
	}

	public void setFloor_time(String floor_time) {
		this.floor_time = floor_time;
	}

	public String getFloor_desc() {
		return floor_desc;
	}

	public void setFloor_desc(String floor_desc) {
		this.floor_desc = floor_desc;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_imgurl() {
		return user_imgurl;
	}

	public void setUser_imgurl(String user_imgurl) {
		this.user_imgurl = user_imgurl;
	}

	public long getFloor_user_id() {
		return floor_user_id;
	}

	public void setFloor_user_id(long floor_user_id) {
		this.floor_user_id = floor_user_id;
	}

	public int getFloor_click_count() {
		return floor_click_count;
	}

	public void setFloor_click_count(int floor_click_count) {
		this.floor_click_count = floor_click_count;
	}

	public int getFloor_reply_count() {
		return floor_reply_count;
	}

	public void setFloor_reply_count(int floor_reply_count) {
		this.floor_reply_count = floor_reply_count;
	}

	public int getUser_is_click() {
		return user_is_click;
	}

	public void setUser_is_click(int user_is_click) {
		this.user_is_click = user_is_click;
	}

	public int getFloor_count() {
		return floor_count;
	}

	public void setFloor_count(int floor_count) {
		this.floor_count = floor_count;
	}

	public String getUser_click_info() {
		return user_click_info;
	}

	public void setUser_click_info(String user_click_info) {
		this.user_click_info = user_click_info;
	}

	public String getSubject_title() {
		return subject_title;
	}

	public void setSubject_title(String subject_title) {
		this.subject_title = subject_title;
	}

	public long getLocal_user_id() {
		return local_user_id;
	}

	public void setLocal_user_id(long local_user_id) {
		this.local_user_id = local_user_id;
	}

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

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public List<RequestFloorReply> getReplys() {
		return replys;
	}

	public void setReplys(List<RequestFloorReply> replys) {
		this.replys = replys;
	}

	public int getFloor_status() {
		return floor_status;
	}

	public void setFloor_status(int floor_status) {
		this.floor_status = floor_status;
	}

	/**
	 * Values for user_is_click: 0 not liked, 1 liked. Zan is a non-static inner class, but its
	 * members are compile-time constants, so RequestFloor.Zan.NO can be read without any instance.
	 */
	public class Zan {
		/**
		 * 未赞
		 */
		public static final int NO = 0;
		/**
		 * 已赞
		 */
		public static final int YES = 1;

	}

	/**
	 * Values for a floor status: 0 normal, 1 deleted; they are read the same way as Zan's
	 * constants.
	 */
	public class Status {
		public static final int NORMAL = 0;
		/**
		 * 被删除
		 */
		public static final int DELETEED = 1;

	}

	/**
	 * Prints every field; replys is appended through the list's own toString, so each
	 * RequestFloorReply's toString is called too, and a null list prints as null.
	 */
	@Override
	public String toString() {
		return "RequestFloor [_id=" + _id + ", subject_id=" + subject_id
				+ ", topic_id=" + topic_id + ", floor_id=" + floor_id
				+ ", floor_time=" + floor_time + ", floor_desc=" + floor_desc
				+ ", img_url=" + img_url + ", user_name=" + user_name
				+ ", user_imgurl=" + user_imgurl + ", floor_user_id="
				+ floor_user_id + ", floor_click_count=" + floor_click_count
				+ ", floor_reply_count=" + floor_reply_count
				+ ", user_is_click=" + user_is_click + ", floor_count="
				+ floor_count + ", user_click_info=" + user_click_info
				+ ", subject_title=" + subject_title + ", floor_status="
				+ floor_status + ", replys=" + replys + ", local_user_id="
				+ local_user_id + ", zanNum=" + zanNum + ", replyNum="
				+ replyNum + ", shareNum=" + shareNum + ", file=" + file + "]";
	}

	/**
	 * Two RequestFloor objects are equal when floor_id and subject_id both match, whatever their
	 * other fields; topic_id, _id and the counters are not compared. Any argument that is not a
	 * RequestFloor, null included, goes to the inherited equals instead.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		if (o instanceof RequestFloor) {
			RequestFloor floor = (RequestFloor) o;
			isEqual = this.floor_id == floor.getFloor_id()
					&& this.subject_id == floor.getSubject_id();
		} else {
			isEqual = super.equals(o);
		}
		return isEqual;
	}

	@Override
	public int hashCode() {
		// Folds each long into an int with the same high-xor-low step that Long.hashCode uses,
		// then combines the two with 31, using exactly the fields that equals compares. Example:
		// floor_id 5 and subject_id 2 give 5 first, then 31*5+2 = 157.
		int result = (int) (floor_id ^ (floor_id >>> 32));
		result = 31 * result + (int) (subject_id ^ (subject_id >>> 32));
		return result;
	}

}
