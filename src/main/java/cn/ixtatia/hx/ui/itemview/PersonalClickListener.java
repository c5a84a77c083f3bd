/*
 * Opens the topic detail screen, naming the activity by class name string, with the tapped view's
 * tag as the topic.
 */
package cn.ixtatia.hx.ui.itemview;

import android.content.Intent;
import android.view.View;

import cn.ixtatia.hx.http.bean.db.RequestTopic;

/** A topic picture of the profile page opens that topic's detail screen. */
class PersonalClickListener implements View.OnClickListener {
	private final PersonalLeftItemView itemView;

	PersonalClickListener(PersonalLeftItemView itemView) {
		this.itemView = itemView;
	}

	@Override
	public void onClick(View v) {
		// Set by name, so a renamed or moved activity shows up only at run time.
		Intent intent = new Intent().setClassName(itemView.getContext(), "cn.ixtatia.hx.wxapi.OpusDetailUi");
		// The tag must be a RequestTopic or null; any other type makes the cast throw.
		intent.putExtra("request_topic", (RequestTopic) v.getTag());
		itemView.getContext().startActivity(intent);
	}
}
