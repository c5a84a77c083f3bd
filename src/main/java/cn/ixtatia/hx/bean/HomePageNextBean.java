package cn.ixtatia.hx.bean;

import java.util.List;

/**
 * One row of a user's home page: the kind of row, how many items it has and the first works.
 */
public class HomePageNextBean {
	private int type;
	private String count;
	private List<TopicBean> topicBeanList;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public List<TopicBean> getTopicBeanList() {
		return topicBeanList;
	}
	public void setTopicBeanList(List<TopicBean> topicBeanList) {
		this.topicBeanList = topicBeanList;
	}
}
