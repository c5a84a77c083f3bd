package cn.ixtatia.hx.ui;

import android.view.View;

/** The 原图 filter button: shows the picture that way; it is what the sure button saves. */
class FilterOneClickListener implements View.OnClickListener {
	private final CartoonCmUi ui;

	FilterOneClickListener(CartoonCmUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.filterType = 2;
		ui.sourceType = SourceType.ORIGINAL;
		CartoonCmUi.showOriginalImage(ui);
	}
}
