/*
 * Holds one page of works the user added a score to, with a next-page flag and page number,
 * building on HttpResultVO. Each MyFilledKnifeBean entry carries a work's ids, author, title,
 * time, two scores, a tj flag and a large image URL; the image can be read as stored or rewritten
 * through Util.getWebpUrl.
 */
package cn.ixtatia.hx.bean;

import java.io.Serializable;
import java.util.List;

import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpResultVO;

/**
 * A page of the works the user has added a score to (补刀).
 */
public class MyFilledKnifeListBean extends HttpResultVO {
	/**
	 * Only 1 makes hasNext() true; the default 0 and any other value mean no next page.
	 */
	private int hasNext = 0;// 0 没有下一页，1 有下一页
	private int pageNo;
	private List<MyFilledKnifeBean> list;

	public List<MyFilledKnifeBean> getList() {
		return list;
	}
	public void setList(List<MyFilledKnifeBean> list) {
		this.list = list;
	}

	public boolean hasNext() {
		return hasNext == 1;
	}
	public void setHasNext(int hasNext) {
		this.hasNext = hasNext;
	}
	public int getPageNo() {
		return pageNo;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	/**
	 * One work of the page; Serializable, so its field types must stay serializable.
	 */
	public static class MyFilledKnifeBean implements Serializable {
		private String topic_id;
		private String subject_id;
		private String user_id;
		private String user_name;
		private String topic_title;
		private String topic_time;
		/**
		 * Two separate int scores, topic_score and click_score, each 0 until set.
		 */
		private int topic_score;
		/**
		 * Kept as a string, not a boolean; nothing here interprets it.
		 */
		private String topic_is_tj;
		private String large_img_url;
		private int click_score;
		public String getTopic_id() {
			return topic_id;
		}
		public void setTopic_id(String topic_id) {
			this.topic_id = topic_id;
		}
		public String getSubject_id() {
			return subject_id;
		}
		public void setSubject_id(String subject_id) {
			this.subject_id = subject_id;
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
		public String getTopic_title() {
			return topic_title;
		}
		public void setTopic_title(String topic_title) {
			this.topic_title = topic_title;
		}
		public String getTopic_time() {
			return topic_time;
		}
		public void setTopic_time(String topic_time) {
			this.topic_time = topic_time;
		}
		public int getTopic_score() {
			return topic_score;
		}
		public void setTopic_score(int topic_score) {
			this.topic_score = topic_score;
		}
		public String getTopic_is_tj() {
			return topic_is_tj;
		}
		public void setTopic_is_tj(String topic_is_tj) {
			this.topic_is_tj = topic_is_tj;
		}
		public String getLarge_img_url() {
			return large_img_url;
		}
		public void setLarge_img_url(String large_img_url) {
			this.large_img_url = large_img_url;
		}
		public int getClick_score() {
			return click_score;
		}
		public void setClick_score(int click_score) {
			this.click_score = click_score;
		}

		/**
		 * Overload of the plain getter: with isWebpUrl true the stored URL is passed through
		 * Util.getWebpUrl, otherwise it is returned as is; the stored field is left unchanged
		 * either way.
		 */
		public String getLarge_img_url(boolean isWebpUrl) {
			return isWebpUrl ? Util.getWebpUrl(large_img_url) : large_img_url;
		}
	}
}
