/*
 * Holds one page of reply records from a paged response, together with the code and desc read
 * through RequestInfo. The paging values and the list go in through the setters and come back
 * unchanged through the getters.
 */
package cn.ixtatia.hx.http.bean;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

import cn.ixtatia.hx.http.bean.db.RequestReply;

import java.util.List;

public class RequestReplyBean extends RequestInfo {
	//{"hasNext":0,"totalPage":1,"pageNo":1,
	private int hasNext;
	private int totalPage;
	private int pageNo;
	
	private List<RequestReply> list;//话题评论(theme_id & child_id控制回复评论，主题回复长度为0)
	
	
	public long topicid;//所属话题
	
	
	public int getHasNext() {
		return hasNext;
	}
	public List<RequestReply> getList() {
		return list;
	}
	public int getPageNo() {
		return pageNo;
	}
	public int getTotalPage() {
		return totalPage;
	}
	public void setHasNext(int hasNext) {
		this.hasNext = hasNext;
	}
	public void setList(List<RequestReply> list) {
		this.list = list;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
	@Override
	public String toString() {
		// Calls size() on the list, so it throws NullPointerException while the list is null.
		return "RequestReplyBean [list size=" + getList().size() + ", code="
				+ getCode() + ", desc=" + getDesc() + "]";
		
	}

	
	
}
