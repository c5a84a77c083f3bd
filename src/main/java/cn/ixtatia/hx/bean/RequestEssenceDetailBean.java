/*
 * Holds a server answer (HttpResultVO) for one page of a call for pictures. actinfo describes the
 * call itself, list holds that page's works, and pageNo with hasNext drive paging.
 */
package cn.ixtatia.hx.bean;

import java.util.List;

import cn.ixtatia.hx.util.http.HttpResultVO;

/**
 * One page of an activity (精华) with its info and its works.
 */
public class RequestEssenceDetailBean extends HttpResultVO {
	private int hasNext = 0;// 0 没有下一页，1 有下一页
	private int pageNo;
	private RequestEssenceBean.Essence actinfo;
	private List<TopicBean> list;

	public RequestEssenceBean.Essence getActinfo() {
		return actinfo;
	}
	public void setActinfo(RequestEssenceBean.Essence actinfo) {
		this.actinfo = actinfo;
	}
	public List<TopicBean> getList() {
		return list;
	}
	public void setList(List<TopicBean> list) {
		this.list = list;
	}

	/**
	 * Only 1 means there is another page. The default 0, kept when the field is never set, and any
	 * other value mean last page.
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
}
