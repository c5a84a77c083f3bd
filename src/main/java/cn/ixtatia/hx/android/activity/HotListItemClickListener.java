package cn.ixtatia.hx.android.activity;

import android.content.Intent;

import cn.ixtatia.hx.android.adapter.SeeAdapter;
import cn.ixtatia.hx.util.Util;

/**
 * HotListActivity's rows: a tap opens the works one by one from that row (EvaluateViewPageActivity,
 * request 11, whose result 21 removes the row); a deleted row leaves the list.
 */
class HotListItemClickListener implements SeeAdapter.SeeItemClickListener {
	private final HotListActivity activity;

	HotListItemClickListener(HotListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void itemSelect(int position, String subID, boolean fromSub) {
		activity.pendingRemovePosition = position;
		Intent intent = new Intent(activity, EvaluateViewPageActivity.class);
		intent.putExtra("see_items", activity.adapter.getData());
		intent.putExtra("see_position", position);
		intent.putExtra("from_subject", fromSub);
		activity.startActivityForResult(intent, 11);
	}

	@Override
	public void delSucc(int position) {
		activity.adapter.getData().remove(position);
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void delFail(int position) {
		Util.showTip("删除失败", false);
	}
}
