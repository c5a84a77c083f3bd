package cn.ixtatia.hx.ui.view;

import cn.ixtatia.hx.http.bean.RequestUser;

/** Gets a comment typed in EmojiView; user is the one replied to, or null. */
public interface OnCommentListener {
	void replyToUser(RequestUser user, String comment);
}
