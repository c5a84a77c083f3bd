package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.http.HttpResultVO;

import java.util.List;

/**
 * A list answer of the older server: the desc text plus the list of items.
 */
public class HttpResultListBean<T> extends HttpResultVO {
	private List<T> list;
	private int hasNext;// 0 没有下一页，1 有下一页
	private int pageNo;

	public int getHasNext() {
		return hasNext;
	}

	public int getPageNo() {
		return pageNo;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}
}
