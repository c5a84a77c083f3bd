/*
 * Holds one comment on a subject, beside the fields from RequestInfo: its text, time, author name
 * and image, and the user, subject and reply ids. All values pass through plain getters and
 * setters with no checks, and toString prints all eight of them.
 */
package cn.ixtatia.hx.http.bean;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

import java.io.Serializable;

//itemList
public class RequestSubjectComment extends RequestInfo implements Serializable{
/* 
	 * 
	"content": "很有参考性",
    "userid": 3,
    "subjectid": 1,
    "replyid": 4
    "is_subject_user":0
	 * */
	private static final long serialVersionUID = 1L;
	/**
	 * The field names copy the keys of the sample above, including the underscore in
	 * is_subject_user.
	 */
	private String content;
	/**
	 * Held as text; nothing here parses it.
	 */
	private String replytime;
	private String username;
	private String userimg;
	private long userid;
	private long subjectid;
	/**
	 * A primitive long, so it reads as 0 when no value is set; the sample shows 4.
	 */
	private long replyid;
	/**
	 * An int flag; the sample shows 0.
	 */
	private int is_subject_user;
	
	public String getContent() {
		return content;
	}
	public int getIs_subject_user() {
		return is_subject_user;
	}
	public long getReplyid() {
		return replyid;
	}
	public String getReplytime() {
		return replytime;
	}
	public long getSubjectid() {
		return subjectid;
	}
	public long getUserid() {
		return userid;
	}
	public String getUserimg() {
		return userimg;
	}
	public String getUsername() {
		return username;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setIs_subject_user(int is_subject_user) {
		this.is_subject_user = is_subject_user;
	}
	public void setReplyid(long replyid) {
		this.replyid = replyid;
	}
	public void setReplytime(String replytime) {
		this.replytime = replytime;
	}
	public void setSubjectid(long subjectid) {
		this.subjectid = subjectid;
	}
	public void setUserid(long userid) {
		this.userid = userid;
	}
	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	@Override
	public String toString() {
		return "RequestSubjectComment [content=" + content + ", replytime="
				+ replytime + ", username=" + username + ", userimg=" + userimg
				+ ", userid=" + userid + ", subjectid=" + subjectid
				+ ", replyid=" + replyid + ", is_subject_user="
				+ is_subject_user + "]";
	}
	
	
	
}
