/*
 * Holds a user's personal-center figures: a center id, the user id and a set of int counters for
 * likes, replies, follows, packages, unread subjects, floors and system messages, on top of
 * RequestInfo. Every member is a plain getter or setter, so the object only carries values;
 * nothing here sums, checks or updates the counters.
 */
package cn.ixtatia.hx.util.http.fromHx.bean;

import java.io.Serializable;

/**
 * 用户个人中心信息
 */
public class RequestPandaCenter extends RequestInfo implements Serializable{

	/**
	 * 信息id
	 */
	private long center_id;
	/**
	 * 用户id
	 */
	private long user_id;
	/**
	 * 用户被删除数量
	 */
	private int userDelCount;
	
	
	/**
	 * 用户主题点赞数量
	 */
	private int user_click_count;
	/**
	 * 用户话题评论数量
	 */
	private int user_topic_reply_count;
	/**
	 * 用户主题评论数量
	 */
	private int user_subject_reply_count;
	/**
	 * 用户关注人数量
	 */
	private int user_guanzhu_count;
	/**
	 * 用户包裹数量
	 */
	private int new_package_count;
	/**
	 * 未读人气主题数量
	 */
	private int new_squ_subject_count;
	/**
	 * 我的主题未读数量
	 */
	private int new_my_subject_count;
	/**
	 * 用户楼板点赞数量
	 */
	private int user_floor_click_count;
	/**
	 * 用户楼板评论数量
	 */
	private int user_floor_reply_count;
	/**
	 * 用户主题访问数量
	 */
	private int user_subject_click_count ;
	/**
	 * 用户楼板数量
	 */
	private int user_floor_count;
	
	/**
	 * 系统通知数量
	 */
	private int system_msg_count;

	/**
	 * center_id and user_id are separate longs; nothing here keeps them related.
	 */
	public long getCenter_id() {
		return center_id;
	}

	public void setCenter_id(long center_id) {
		this.center_id = center_id;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	/**
	 * userDelCount is camel-case while the other counters use underscores; the getter and setter
	 * follow each field's own spelling.
	 */
	public int getUserDelCount() {
		return userDelCount;
	}

	public void setUserDelCount(int userDelCount) {
		this.userDelCount = userDelCount;
	}


	/**
	 * All counters are int and start at 0; the setters take any value, negatives included, without
	 * checks.
	 */
	public int getUser_click_count() {
		return user_click_count;
	}

	public void setUser_click_count(int user_click_count) {
		this.user_click_count = user_click_count;
	}

	public int getUser_topic_reply_count() {
		return user_topic_reply_count;
	}

	public void setUser_topic_reply_count(int user_topic_reply_count) {
		this.user_topic_reply_count = user_topic_reply_count;
	}

	public int getUser_subject_reply_count() {
		return user_subject_reply_count;
	}

	public void setUser_subject_reply_count(int user_subject_reply_count) {
		this.user_subject_reply_count = user_subject_reply_count;
	}

	public int getUser_guanzhu_count() {
		return user_guanzhu_count;
	}

	public void setUser_guanzhu_count(int user_guanzhu_count) {
		this.user_guanzhu_count = user_guanzhu_count;
	}

	/**
	 * new_package_count, new_squ_subject_count and new_my_subject_count change only through their
	 * setters; nothing here resets or decrements them.
	 */
	public int getNew_package_count() {
		return new_package_count;
	}

	public void setNew_package_count(int new_package_count) {
		this.new_package_count = new_package_count;
	}

	public int getNew_squ_subject_count() {
		return new_squ_subject_count;
	}

	public void setNew_squ_subject_count(int new_squ_subject_count) {
		this.new_squ_subject_count = new_squ_subject_count;
	}

	public int getNew_my_subject_count() {
		return new_my_subject_count;
	}

	public void setNew_my_subject_count(int new_my_subject_count) {
		this.new_my_subject_count = new_my_subject_count;
	}

	/**
	 * The floor counters for clicks, replies and total floors sit apart from the subject counters;
	 * neither group is derived from the other.
	 */
	public int getUser_floor_click_count() {
		return user_floor_click_count;
	}

	public void setUser_floor_click_count(int user_floor_click_count) {
		this.user_floor_click_count = user_floor_click_count;
	}

	public int getUser_floor_reply_count() {
		return user_floor_reply_count;
	}

	public void setUser_floor_reply_count(int user_floor_reply_count) {
		this.user_floor_reply_count = user_floor_reply_count;
	}

	public int getUser_subject_click_count() {
		return user_subject_click_count;
	}

	public void setUser_subject_click_count(int user_subject_click_count) {
		this.user_subject_click_count = user_subject_click_count;
	}

	public int getUser_floor_count() {
		return user_floor_count;
	}

	public void setUser_floor_count(int user_floor_count) {
		this.user_floor_count = user_floor_count;
	}

	/**
	 * system_msg_count follows the same plain get and set pattern, with no link to the other
	 * counters.
	 */
	public int getSystem_msg_count() {
		return system_msg_count;
	}

	public void setSystem_msg_count(int system_msg_count) {
		this.system_msg_count = system_msg_count;
	}

	

	
	

}
