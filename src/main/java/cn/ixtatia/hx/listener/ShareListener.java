package cn.ixtatia.hx.listener;

import cn.ixtatia.hx.bean.TopicBean;

/**
 * What ShareDialog reports back: the channel the user picked in the share sheet (WeChat, moments,
 * QQ, Qzone, Weibo, ...), saving the picture, deleting or showing a post, and closing.
 */
public interface ShareListener {
	void shareWechat();

	void sharePyq();

	void shareQq();

	void shareQzone();

	void shareSina();

	void shareQQWeiBo();

	void sharePp();

	void shareBQWechat();

	void shareBQQq();

	void shareZhaWechat();

	void shareZhaQQ();

	void savePic(String path);

	void delTopic(TopicBean topic);

	void show(TopicBean topic);

	void closeme();
}
