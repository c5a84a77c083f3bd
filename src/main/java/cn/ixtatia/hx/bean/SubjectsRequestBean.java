package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.http.HttpResultVO;

import java.util.List;

/**
 * A page of subjects (posts) from the older server: the list, its page number and whether a next page follows.
 */
public class SubjectsRequestBean extends HttpResultVO {
	private int hasNext = 0;// 0 没有下一页，1 有下一页
	private List<SubjectBean> list;
	private int pageNo;

	public List<SubjectBean> getList() {
		return list;
	}

	public void setList(List<SubjectBean> list) {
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
