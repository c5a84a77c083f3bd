package cn.ixtatia.hx.ui.itemview;

import android.widget.Toast;

import cn.ixtatia.hx.helper.ActionApi;
import cn.ixtatia.hx.http.bean.RequestPerson;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

/** The server's answer to unfollowing: when it failed, the button shows the old state again. */
class UnfollowCallback implements ActionApi.Callback {
	private final PersonItemView view;

	UnfollowCallback(PersonItemView view) {
		this.view = view;
	}

	@Override
	public void onResult(RequestInfo result) {
		if (result != null && Util.codeIsSucc(result)) {
			return;
		}
		((RequestPerson) view.person).setFlag(1);
		view.adapter.notifyDataSetChanged();
		Toast.makeText(view.context, "取消关注失败", Toast.LENGTH_SHORT).show();
	}
}
