/*
 * Wraps one TopicBean in an HttpResultVO result; topic stays null until setTopic runs.
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.http.HttpResultVO;

public class RequestTopicBean extends HttpResultVO {

    private TopicBean topic;

    public TopicBean getTopic() {
        return topic;
    }

    public void setTopic(TopicBean topic) {
        this.topic = topic;
    }

}
