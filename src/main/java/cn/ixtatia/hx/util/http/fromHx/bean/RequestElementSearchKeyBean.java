/*
 * Holds a list of RequestSearchKey entries on top of RequestInfo; the list stays null until
 * setList is called.
 */
package cn.ixtatia.hx.util.http.fromHx.bean;

import java.util.List;

/**
 * 元素搜索关键字列表
 */
public class RequestElementSearchKeyBean extends RequestInfo {
	private List<RequestSearchKey> list;

	public List<RequestSearchKey> getList() {
		return list;
	}

	public void setList(List<RequestSearchKey> list) {
		this.list = list;
	}
	

}
