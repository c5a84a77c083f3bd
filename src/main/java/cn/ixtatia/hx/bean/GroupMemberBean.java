/*
 * Holds one group member's id, name, image, hxid and subjectnum, all with getters only, plus the
 * role and mute flag, which are the only fields with setters.
 */
package cn.ixtatia.hx.bean;

import java.io.Serializable;

/**
 * One member of a group. user_right: 0 成员, 1 管理员, 2 群主; user_lock: 1 禁言.
 */
public class GroupMemberBean implements Serializable {
	private String user_id;
	private String user_name;
	private String user_imgurl;
	private String hxid;
	private String subjectnum;
	/**
	 * Role code as listed above; setUser_right stores any int without checking it.
	 */
	private int user_right;
	private int user_lock;

	public String getUser_id() {
		return user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public String getUser_imgurl() {
		return user_imgurl;
	}
	public String getHxid() {
		return hxid;
	}
	public String getSubjectnum() {
		return subjectnum;
	}
	public int getUser_right() {
		return user_right;
	}
	public void setUser_right(int user_right) {
		this.user_right = user_right;
	}
	public int getUser_lock() {
		return user_lock;
	}
	public void setUser_lock(int user_lock) {
		this.user_lock = user_lock;
	}
}
