package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.http.HttpResultVO;

import java.util.List;

/**
 * The works up for recommendation, as the older server answers them.
 */
public class RecommendTopics extends HttpResultVO {
	private List<TopicBean> topics;

	public List<TopicBean> getTopics() {
		return topics;
	}
}
