/*
 * One page of HuaXiongTuiJianBean results, with its page number and a next-page flag.
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.http.HttpResultVO;

import java.util.List;

public class HuaXiongTuiJianListBean extends HttpResultVO {
	private int hasNext=0;// 0 没有下一页，1 有下一页
	/**
	 * Null until setList runs, so callers must check it before iterating.
	 */
	private List<HuaXiongTuiJianBean> list=null;
	private int pageNo;
	
	public int getHasNext() {
		return hasNext;
	}
	public void setHasNext(int hasNext) {
		this.hasNext = hasNext;
	}
	public List<HuaXiongTuiJianBean> getList() {
		return list;
	}
	public void setList(List<HuaXiongTuiJianBean> list) {
		this.list = list;
	}
	/**
	 * Turns the int flag into a boolean: only 1 gives true, so 0 or any other value, such as 2,
	 * means no further page.
	 */
	public boolean hasNext() {
		if (hasNext == 1)
			return true;
		else
			return false;
	}
	public int getPageNo() {
		return pageNo;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
}
