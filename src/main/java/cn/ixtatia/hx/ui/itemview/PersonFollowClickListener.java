package cn.ixtatia.hx.ui.itemview;

import android.view.View;

import cn.ixtatia.hx.http.bean.RequestPerson;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.util.UserManager;

/** The follow button: "关注" (flag 2) follows; "正在关注" or "互相关注" unfollows. A guest is asked to log in. */
class PersonFollowClickListener implements View.OnClickListener {
	private final PersonItemView view;

	PersonFollowClickListener(PersonItemView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (AppInfo.needLogin(view.context, UserManager.getUser(view.context))) {
			return;
		}
		if (((RequestPerson) view.person).getFlag() == 2) {
			view.follow();
		} else {
			view.unfollow();
		}
	}
}
