package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.http.HttpResultVO;

import java.util.List;

/**
 * The replies (floors) of a topic as the older server answers them, e.g. the one just created.
 */
public class RequestTopicFloorsBean extends HttpResultVO {
	private List<TopicFloorBean> list;

	public List<TopicFloorBean> getList() {
		return list;
	}
}
