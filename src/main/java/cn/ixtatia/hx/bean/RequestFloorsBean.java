package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.http.HttpResultVO;
import cn.ixtatia.hx.util.NoRepetitionList;

/**
 * A page of a subject's floors from the older server: the list (no floor twice), its page number and whether a next page follows.
 */
public class RequestFloorsBean extends HttpResultVO {
	private int hasNext = 0;// 0 没有下一页，1 有下一页
	private NoRepetitionList<FloorBean> list;
	private int pageNo;

	public NoRepetitionList<FloorBean> getList() {
		return list;
	}

	public void setList(NoRepetitionList<FloorBean> list) {
		this.list = list;
	}

	/** True only when hasNext is 1. */
	public boolean hasNext() {
		return hasNext == 1;
	}

	public int getPageNo() {
		return pageNo;
	}
}
