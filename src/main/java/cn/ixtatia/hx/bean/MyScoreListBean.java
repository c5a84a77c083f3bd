/*
 * Holds one page of scored works with the page flag and number, building on HttpResultVO; each
 * MyScoreBean pairs the score given and its time with the work as a SeeBean.
 */
package cn.ixtatia.hx.bean;

import java.io.Serializable;
import java.util.List;

import cn.ixtatia.hx.util.http.HttpResultVO;

/**
 * A page of the works the user has scored: the work, the score given and when.
 */
public class MyScoreListBean extends HttpResultVO {
	/**
	 * Only 1 makes hasNext() true; 0, the default, means no next page.
	 */
	private int hasNext = 0;// 0 没有下一页，1 有下一页
	private int pageNo;
	private List<MyScoreBean> list;

	public List<MyScoreBean> getList() {
		return list;
	}
	public void setList(List<MyScoreBean> list) {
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

	public static class MyScoreBean implements Serializable {
		private int click_score;
		private String click_time;
		/**
		 * The work itself as a nested SeeBean, null until set.
		 */
		private SeeBean topic;

		public int getClick_score() {
			return click_score;
		}
		public void setClick_score(int click_score) {
			this.click_score = click_score;
		}
		public String getClick_time() {
			return click_time;
		}
		public void setClick_time(String click_time) {
			this.click_time = click_time;
		}
		public SeeBean getTopic() {
			return topic;
		}
		public void setTopic(SeeBean topic) {
			this.topic = topic;
		}
	}
}
