/*
 * Holds one page of subjects with the page flag and number, building on HttpResultVO. Each Play
 * entry carries its id, flags, join count, status, time, author, two image URLs and image size,
 * every one stored as a string exactly as received, so any numeric use needs parsing by the
 * caller.
 */
package cn.ixtatia.hx.bean;

import java.io.Serializable;
import java.util.List;

import cn.ixtatia.hx.util.http.HttpResultVO;

/**
 * A page of painting subjects (玩法) with their state, author and cover picture.
 */
public class PlayListBean extends HttpResultVO {
	/**
	 * hasNext() turns this into a boolean that is true only for 1; 0, the default, and any other
	 * value mean no next page.
	 */
	private int hasNext = 0;// 0 没有下一页，1 有下一页
	private int pageNo;
	/**
	 * Null until set; holds the page's entries in the order they were given.
	 */
	private List<Play> list;

	public List<Play> getList() {
		return list;
	}
	public void setList(List<Play> list) {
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
	 * Serializable, so an entry can go through Java serialization while its fields stay strings.
	 */
	public static class Play implements Serializable {
		private String subject_id;
		/**
		 * subject_is_tj and subject_is_top are flags kept as strings; nothing here checks their
		 * values.
		 */
		private String subject_is_tj;
		private String subject_is_top;
		/**
		 * The join count is a string, so comparing or adding counts needs Integer.parseInt, which
		 * throws on null or non-numeric text.
		 */
		private String subject_join_count;
		private String subject_status;
		private String subject_time;
		private String user_id;
		private String user_name;
		private String large_img_url;
		private String small_img_url;
		/**
		 * Width and height are strings too; an aspect ratio means parsing both first, e.g. "600"
		 * and "800" give 0.75, and guarding against a zero or missing height.
		 */
		private String img_width;
		private String img_height;
		public String getSubject_id() {
			return subject_id;
		}
		public void setSubject_id(String subject_id) {
			this.subject_id = subject_id;
		}
		public String getSubject_is_tj() {
			return subject_is_tj;
		}
		public void setSubject_is_tj(String subject_is_tj) {
			this.subject_is_tj = subject_is_tj;
		}
		public String getSubject_is_top() {
			return subject_is_top;
		}
		public void setSubject_is_top(String subject_is_top) {
			this.subject_is_top = subject_is_top;
		}
		public String getSubject_join_count() {
			return subject_join_count;
		}
		public void setSubject_join_count(String subject_join_count) {
			this.subject_join_count = subject_join_count;
		}
		public String getSubject_status() {
			return subject_status;
		}
		public void setSubject_status(String subject_status) {
			this.subject_status = subject_status;
		}
		public String getSubject_time() {
			return subject_time;
		}
		public void setSubject_time(String subject_time) {
			this.subject_time = subject_time;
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
		public String getLarge_img_url() {
			return large_img_url;
		}
		public void setLarge_img_url(String large_img_url) {
			this.large_img_url = large_img_url;
		}
		public String getSmall_img_url() {
			return small_img_url;
		}
		public void setSmall_img_url(String small_img_url) {
			this.small_img_url = small_img_url;
		}
		public String getImg_width() {
			return img_width;
		}
		public void setImg_width(String img_width) {
			this.img_width = img_width;
		}
		public String getImg_height() {
			return img_height;
		}
		public void setImg_height(String img_height) {
			this.img_height = img_height;
		}
	}
}
