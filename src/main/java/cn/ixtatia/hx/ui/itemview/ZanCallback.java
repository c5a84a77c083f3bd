/*
 * Rolls back an optimistic like when the server reports failure. Context, topic and adapter are
 * captured from either row type. On failure, the like is cleared, the count is lowered by one, the
 * list redraws and a toast is shown.
 */
package cn.ixtatia.hx.ui.itemview;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Toast;

import cn.ixtatia.hx.helper.ActionApi;
import cn.ixtatia.hx.http.bean.db.RequestTopic;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

/** The server's answer to liking a row's topic: when it failed, the row shows the old state again. */
class ZanCallback implements ActionApi.Callback {
	private final Context context;
	private final RequestTopic topic;
	private final BaseAdapter adapter;

	ZanCallback(SubjectDetailsItemView view) {
		// The topic reference is copied now, so later rebinding of the view to another topic does
		// not redirect the rollback.
		this(view.context, view.topic, view.adapter);
	}

	ZanCallback(MainItemView view) {
		this(view.context, view.topic, view.adapter);
	}

	private ZanCallback(Context context, RequestTopic topic, BaseAdapter adapter) {
		this.context = context;
		this.topic = topic;
		this.adapter = adapter;
	}

	@Override
	public void onResult(RequestInfo result) {
		if (result != null && Util.codeIsSucc(result)) {
			return;
		}
		// "赞" stands for zero likes. For example, "5" gives 4 and is shown as "4", while "1" gives
		// 0 and is shown as "赞". Any other non-numeric text makes parseInt throw
		// NumberFormatException.
		int count = "赞".equals(topic.getZanNum()) ? 0 : Integer.parseInt(topic.getZanNum()) - 1;
		topic.setUser_is_click(0);
		topic.setZanNum(count <= 0 ? "赞" : String.valueOf(count));
		adapter.notifyDataSetChanged();
		Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
	}
}
