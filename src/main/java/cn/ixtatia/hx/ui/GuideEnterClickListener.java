package cn.ixtatia.hx.ui;

import android.content.Intent;

import cn.ixtatia.hx.wxapi.MainGroupUi;
import android.view.View;

/** A tap on the last guide page ends the guide and opens the home screen. */
class GuideEnterClickListener implements View.OnClickListener {
	private final GuideUi ui;

	GuideEnterClickListener(GuideUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		if (ui.guideFinished) {
			return;
		}
		GuideUi.setGuideFinished(ui);
		ui.startActivity(new Intent(ui, MainGroupUi.class));
		ui.finish();
	}
}
