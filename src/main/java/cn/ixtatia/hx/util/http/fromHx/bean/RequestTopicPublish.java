/*
 * Wraps one RequestTopic in a RequestInfo subclass; topic stays null until setTopic is called.
 */
package cn.ixtatia.hx.util.http.fromHx.bean;

import cn.ixtatia.hx.util.http.fromHx.bean.db.RequestTopic;

public class RequestTopicPublish extends RequestInfo {
	private RequestTopic topic;

	public RequestTopic getTopic() {
		return topic;
	}

	public void setTopic(RequestTopic topic) {
		this.topic = topic;
	}
}
