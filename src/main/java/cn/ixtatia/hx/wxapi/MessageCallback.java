package cn.ixtatia.hx.wxapi;

/** Told that a message about the topic on screen arrived (what, with its object). */
interface MessageCallback {
	void onMessage(int what, Object obj);
}
