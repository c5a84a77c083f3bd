package cn.ixtatia.hx.ui.view;

import cn.ixtatia.hx.http.bean.RequestUser;

/** Gets a reply typed in EmojiView; user is the one replied to, or null. */
public interface EmojiInputListener {
	void onSend(RequestUser user, String text);
}
