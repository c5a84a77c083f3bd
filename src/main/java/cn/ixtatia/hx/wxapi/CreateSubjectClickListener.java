package cn.ixtatia.hx.wxapi;

import android.content.Intent;
import android.view.View;

import cn.ixtatia.hx.ui.SubjectTypeUi;
import cn.ixtatia.hx.util.ActivityJumper;

/** On the end page: start a subject of one's own. */
class CreateSubjectClickListener implements View.OnClickListener {
	private final OpusDetailUi ui;

	CreateSubjectClickListener(OpusDetailUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ActivityJumper.INSCANCE.startActivityForResult(ui, new Intent(ui, SubjectTypeUi.class), 67);
	}
}
