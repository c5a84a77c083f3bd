package cn.ixtatia.hx.wxapi;

import android.view.View;

/** Back on the end page: the last topic shows again. */
class EndPageBackClickListener implements View.OnClickListener {
	private final OpusDetailUi ui;

	EndPageBackClickListener(OpusDetailUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.endPageView.setVisibility(View.GONE);
		ui.dataView.setVisibility(View.VISIBLE);
		ui.canFlipPage = true;
	}
}
