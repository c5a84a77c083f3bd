package cn.ixtatia.hx.ui;

import android.view.View;

/** The 卡通 filter button: shows the picture that way; it is what the sure button saves. */
class FilterTwoClickListener implements View.OnClickListener {
	private final CartoonCmUi ui;

	FilterTwoClickListener(CartoonCmUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.filterType = 0;
		ui.sourceType = SourceType.CARTOON;
		CartoonCmUi.renderCartoonFilter(ui);
	}
}
