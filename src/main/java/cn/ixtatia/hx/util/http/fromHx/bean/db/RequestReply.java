/*
 * Holds one reply as a serializable bean: its text, time, author details, and the ids linking it
 * to a user, a topic and another reply. The only constructor takes the content, so every instance
 * starts with its text set and all other fields at their defaults until setters fill them.
 * toString prints every field.
 */
package cn.ixtatia.hx.util.http.fromHx.bean.db;

import java.io.Serializable;

public class RequestReply implements Serializable {

	private int _id;// 自增主键
	private String content;// 回复内容
	/**
	 * Kept as a String with no parsing or format check, so it holds exactly what setReplytime was
	 * given.
	 */
	private String replytime;// 回复时间
	private String username;// 用户名
	private String userimg;// 用户头像
	private int userTopicNum;// 用户发表话题数量
	private long local_user_id;// 用户主键
	private long userid;// 用户Id
	private long topicid;// 回复的话题id
	private long replyid;// 回复的回复id
	/**
	 * An int rather than a boolean, stored without any range check.
	 */
	private int is_topic_user;// 是不是发表话题的用户

	public int get_id() {
		return _id;
	}

	public void set_id(int id) {
		this._id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReplytime() {
		return replytime;
	}

	public void setReplytime(String replytime) {
		this.replytime = replytime;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public long getLocal_user_id() {
		return local_user_id;
	}

	public void setLocal_user_id(long local_user_id) {
		this.local_user_id = local_user_id;
	}

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public long getTopicid() {
		return topicid;
	}

	public void setTopicid(long topicid) {
		this.topicid = topicid;
	}

	public long getReplyid() {
		return replyid;
	}

	public void setReplyid(long replyid) {
		this.replyid = replyid;
	}

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public int getUserTopicNum() {
		return userTopicNum;
	}

	public void setUserTopicNum(int userTopicNum) {
		this.userTopicNum = userTopicNum;
	}

	public int getIs_topic_user() {
		return is_topic_user;
	}

	public void setIs_topic_user(int is_topic_user) {
		this.is_topic_user = is_topic_user;
	}

	/**
	 * Declaring this constructor means Java adds no no-argument constructor, so new RequestReply()
	 * does not compile and every creation must pass a content value, which may be null.
	 */
	public RequestReply(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "RequestReply [_id=" + _id + ", content=" + content
				+ ", replytime=" + replytime + ", username=" + username
				+ ", userimg=" + userimg + ", userTopicNum=" + userTopicNum
				+ ", local_user_id=" + local_user_id + ", userid=" + userid
				+ ", topicid=" + topicid + ", replyid=" + replyid
				+ ", is_topic_user=" + is_topic_user + "]";
	}

}
