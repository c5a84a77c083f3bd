package cn.ixtatia.hx.service;

/** Told about a topic publish of PublishTopicService. */
public interface PublishCallback {
}
