package cn.ixtatia.hx.wxapi;

import android.widget.Toast;

import cn.ixtatia.hx.helper.ActionApi;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

/** The server's answer to the like change: the other screens hear of it, or the topic is loaded again to undo it. */
class ZanCallback implements ActionApi.Callback {
	private final OpusDetailUi ui;

	ZanCallback(OpusDetailUi ui) {
		this.ui = ui;
	}

	@Override
	public void onResult(RequestInfo result) {
		if (result != null && Util.codeIsSucc(result)) {
			OpusDetailUi.notifyTopicChanged(ui);
		} else {
			Toast.makeText(ui, "点赞失败", Toast.LENGTH_SHORT).show();
			new TopicDetailTask(ui, false).execute();
		}
	}
}
