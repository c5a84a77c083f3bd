/*
 * Opens the comment screen of the current subject when the end page's comment button is tapped,
 * passing its id as the subject_id extra.
 */
package cn.ixtatia.hx.wxapi;

import android.content.Intent;
import android.view.View;

import cn.ixtatia.hx.ui.CommentUi;
import cn.ixtatia.hx.util.ActivityJumper;
import cn.ixtatia.hx.util.AppInfo;

/** On the end page: the comments of the subject. */
class EndPageCommentClickListener implements View.OnClickListener {
	private final OpusDetailUi ui;

	EndPageCommentClickListener(OpusDetailUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		// Nothing opens without a subject or when needLogin reports true.
		if (ui.subject == null || AppInfo.needLogin(ui, ui.currentUser)) {
			return;
		}
		Intent intent = new Intent(ui, CommentUi.class);
		intent.putExtra("subject_id", ui.subject.getSubject_id());
		ActivityJumper.INSCANCE.startActivity(ui, intent);
	}
}
