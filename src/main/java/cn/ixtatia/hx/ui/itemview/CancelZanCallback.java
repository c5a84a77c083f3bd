package cn.ixtatia.hx.ui.itemview;

import android.widget.Toast;

import cn.ixtatia.hx.helper.ActionApi;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

/** The server's answer to taking back a like on a row: when it failed, the row shows the like again. */
class CancelZanCallback implements ActionApi.Callback {
	private final SubjectDetailsItemView view;

	CancelZanCallback(SubjectDetailsItemView view) {
		this.view = view;
	}

	@Override
	public void onResult(RequestInfo result) {
		if (result != null && Util.codeIsSucc(result)) {
			return;
		}
		int count = "赞".equals(view.topic.getZanNum()) ? 0 : Integer.parseInt(view.topic.getZanNum());
		view.topic.setUser_is_click(1);
		view.topic.setZanNum(String.valueOf(count + 1));
		view.adapter.notifyDataSetChanged();
		Toast.makeText(view.context, "取消赞失败", Toast.LENGTH_SHORT).show();
	}
}
