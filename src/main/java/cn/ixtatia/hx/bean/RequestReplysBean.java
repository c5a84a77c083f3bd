/*
 * Holds a server answer (HttpResultVO) with one page of ReplyBean replies, the page number, and
 * the flag that tells whether more pages follow.
 */
package cn.ixtatia.hx.bean;

import java.util.List;

import cn.ixtatia.hx.util.http.HttpResultVO;

/**
 * One page of the replies under a floor.
 */
public class RequestReplysBean extends HttpResultVO {
	private int hasNext = 0;// 0 没有下一页，1 有下一页
	private int pageNo;
	private List<ReplyBean> list;

	public List<ReplyBean> getList() {
		return list;
	}
	public void setList(List<ReplyBean> list) {
		this.list = list;
	}

	/**
	 * True only for 1. The default 0 and any other value count as the last page.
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
