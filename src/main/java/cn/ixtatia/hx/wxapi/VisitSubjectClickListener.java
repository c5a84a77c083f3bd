package cn.ixtatia.hx.wxapi;

import android.content.Intent;
import android.view.View;

import cn.ixtatia.hx.ui.SubjectDetailsUi;
import cn.ixtatia.hx.util.ActivityJumper;

/** On the end page: back to the subject's page to join it. */
class VisitSubjectClickListener implements View.OnClickListener {
	private final OpusDetailUi ui;

	VisitSubjectClickListener(OpusDetailUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		if (ui.subject == null) {
			return;
		}
		Intent intent = new Intent(ui, SubjectDetailsUi.class);
		intent.putExtra("subject_info", ui.subject);
		ActivityJumper.INSCANCE.startActivity(ui, intent);
		ui.finish();
	}
}
