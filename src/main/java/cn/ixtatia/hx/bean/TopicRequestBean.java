package cn.ixtatia.hx.bean;

import java.util.List;

import cn.ixtatia.hx.util.http.HttpResultVO;

/**
 * One work asked for by id: the work and the other works of the same set.
 */
public class TopicRequestBean extends HttpResultVO {
	private TopicBean topic;
	private List<TopicBean> othertopics;

	public TopicBean getTopic() {
		return topic;
	}
	public void setTopic(TopicBean topic) {
		this.topic = topic;
	}
	public List<TopicBean> getOthertopics() {
		return othertopics;
	}
	public void setOthertopics(List<TopicBean> othertopics) {
		this.othertopics = othertopics;
	}
}
