package cn.ixtatia.hx.ui;

import android.view.View;

/** The 黑白 filter button: shows the picture that way; it is what the sure button saves. */
class FilterThreeClickListener implements View.OnClickListener {
	private final CartoonCmUi ui;

	FilterThreeClickListener(CartoonCmUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.filterType = 1;
		ui.sourceType = SourceType.GREY;
		CartoonCmUi.renderPlainFilter(ui);
	}
}
