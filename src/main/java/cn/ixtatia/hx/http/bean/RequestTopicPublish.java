/*
 * Carries one RequestTopic next to the inherited response fields; getTopic returns null until
 * setTopic is called.
 */
package cn.ixtatia.hx.http.bean;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

import cn.ixtatia.hx.http.bean.db.RequestTopic;

//itemList
public class RequestTopicPublish extends RequestInfo {
	private RequestTopic topic;
	public RequestTopic getTopic() {
		return topic;
	}

	public void setTopic(RequestTopic topic) {
		this.topic = topic;
	}

	
}
