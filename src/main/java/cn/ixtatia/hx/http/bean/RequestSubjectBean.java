/*
 * Holds one page of RequestSubject entries plus hasNext, totalPage and pageNo, beside the code and
 * desc from RequestInfo; it has the same shape as the reply and topic page beans.
 */
package cn.ixtatia.hx.http.bean;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

import java.util.List;

public class RequestSubjectBean extends RequestInfo {

	private int hasNext;
	private int totalPage;
	private int pageNo;
	private List<RequestSubject> list;
	
	/**
	 * An inner class of int constants 0 to 4 that are read statically; nothing in this bean stores
	 * or checks one.
	 */
	public class SUBJECT_LIST_TYPE{
		public static final int HTJX=0;//话题分享
		public static final int TKX=1;//图科熊
		public static final int WHH=2;//无垠虹
		public static final int SBD=3;//史波达
		public static final int SFH=4;//三分画
	}
	
	
	public int getHasNext() {
		return hasNext;
	}
	public List<RequestSubject> getList() {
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
	public void setList(List<RequestSubject> list) {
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
		// Throws NullPointerException if the list was never set or was set to null.
		return "RequestSubjectBean [list size=" + getList().size() + ", code="
				+ getCode() + ", desc=" + getDesc() + "]";
	}
	
}
