/*
 * Holds one comment on a work: its reply and topic ids, the author's id and name, the text, its
 * time and the score that came with it. Every field is a plain value behind a getter and setter,
 * with no checks.
 */
package cn.ixtatia.hx.bean;

import java.io.Serializable;

/**
 * A comment on a scored work, with the score its author gave.
 */
public class EvaluateBean implements Serializable {
	private String reply_id;
	private String topic_id;
	private String user_id;
	private String user_name;
	private String content;
	/**
	 * The time is kept as the string received; nothing here parses it.
	 */
	private String replytime;
	/**
	 * A float here, unlike the int click_score of the other score beans; it stays 0 until set.
	 */
	private float click_score;
	public String getReply_id() {
		return reply_id;
	}
	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}
	public String getTopic_id() {
		return topic_id;
	}
	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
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
	public float getClick_score() {
		return click_score;
	}
	public void setClick_score(float click_score) {
		this.click_score = click_score;
	}
}
