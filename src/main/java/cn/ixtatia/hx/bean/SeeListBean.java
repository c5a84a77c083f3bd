/*
 * Holds a paged server answer whose items pair a SeeBean work with a click_score kept outside it.
 * hasNext and pageNo work like the other list answers.
 */
package cn.ixtatia.hx.bean;

import java.io.Serializable;
import java.util.List;

import cn.ixtatia.hx.util.http.HttpResultVO;

/**
 * A page of scored works: each item is the work plus the viewer's own score.
 */
public class SeeListBean extends HttpResultVO {
	private int hasNext = 0;// 0 没有下一页，1 有下一页
	private int pageNo;
	private List<SeeItem> list;

	public List<SeeItem> getList() {
		return list;
	}
	public void setList(List<SeeItem> list) {
		this.list = list;
	}

	/**
	 * True only for 1. The default 0 means last page.
	 */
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
	 * One list item. Its click_score is a separate field from topic's own click_score, so setting
	 * one leaves the other as it was.
	 */
	public static class SeeItem implements Serializable {
		private int click_score;
		private SeeBean topic;

		public int getClick_score() {
			return click_score;
		}
		public void setClick_score(int click_score) {
			this.click_score = click_score;
		}
		public SeeBean getTopic() {
			return topic;
		}
		public void setTopic(SeeBean topic) {
			this.topic = topic;
		}
	}
}
