/*
 * Holds one page of RequestTopic entries with the hasNext, totalPage and pageNo values, beside the
 * code and desc inherited from RequestInfo. The setters store each value and the getters return it
 * as is.
 */
package cn.ixtatia.hx.http.bean;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

import cn.ixtatia.hx.http.bean.db.RequestTopic;

import java.util.List;

public class RequestTopicBean extends RequestInfo {
	private int hasNext;
	private int totalPage;
	private int pageNo;
	private List<RequestTopic> list;
	public int getHasNext() {
		return hasNext;
	}
	public List<RequestTopic> getList() {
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
	public void setList(List<RequestTopic> list) {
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
		// Calls size() on the list, so a null list makes it throw NullPointerException.
		return "RequestTopicBean [list size=" + getList().size() + ", code="
				+ getCode() + ", desc=" + getDesc() + "]";
	}
	
	
}
