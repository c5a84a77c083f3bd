package cn.ixtatia.hx.service;

/** Told about a topic publish of PublishTopicService. */
public interface PublishCallback {
	/** On the main thread, once the work is published (done) or has failed. */
	void onPublished(boolean done);
}
