package cn.ixtatia.hx.ui.itemview;

import android.widget.Toast;

import cn.ixtatia.hx.helper.ActionApi;
import cn.ixtatia.hx.http.bean.RequestPerson;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

/** The server's answer to following: when it failed, the button shows the old state again. */
class FollowCallback implements ActionApi.Callback {
	private final PersonItemView view;

	FollowCallback(PersonItemView view) {
		this.view = view;
	}

	@Override
	public void onResult(RequestInfo result) {
		if (result != null && Util.codeIsSucc(result)) {
			return;
		}
		((RequestPerson) view.person).setFlag(2);
		view.adapter.notifyDataSetChanged();
		Toast.makeText(view.context, "关注失败", Toast.LENGTH_SHORT).show();
	}
}
