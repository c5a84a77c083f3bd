/*
 * Holds one page of search results split into four lists, with the page number and a next-page
 * flag, building on HttpResultVO.
 */
package cn.ixtatia.hx.bean;

import java.util.List;

import cn.ixtatia.hx.util.http.HttpResultVO;

/**
 * One page of a search over everything: works, subjects, topics (hts) and users (yhs).
 */
public class GlobalSearchBean extends HttpResultVO {
	/**
	 * Kept as the raw int; hasNext() turns it into a boolean that is true only for 1, so 0 or any
	 * other value reads as no next page.
	 */
	private int hasNext = 0;// 0 没有下一页，1 有下一页
	private int pageNo;
	/**
	 * Any list left unset stays null, so callers must check before iterating.
	 */
	private List<TopicBean> topics;
	private List<GlobalSearchOtherBean> subjects;
	private List<GlobalSearchOtherBean> hts;
	private List<GlobalSearchOtherBean> yhs;

	public List<TopicBean> getTopics() {
		return topics;
	}
	public void setTopics(List<TopicBean> topics) {
		this.topics = topics;
	}
	public List<GlobalSearchOtherBean> getSubjects() {
		return subjects;
	}
	public void setSubjects(List<GlobalSearchOtherBean> subjects) {
		this.subjects = subjects;
	}
	public List<GlobalSearchOtherBean> getHts() {
		return hts;
	}
	public void setHts(List<GlobalSearchOtherBean> hts) {
		this.hts = hts;
	}
	public List<GlobalSearchOtherBean> getYhs() {
		return yhs;
	}
	public void setYhs(List<GlobalSearchOtherBean> yhs) {
		this.yhs = yhs;
	}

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
