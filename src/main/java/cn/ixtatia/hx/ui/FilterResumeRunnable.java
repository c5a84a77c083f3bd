package cn.ixtatia.hx.ui;

/** On resume the picture is shown again with the chosen filter (2 original, 0 cartoon, 1 grey). */
class FilterResumeRunnable implements Runnable {
	private final CartoonCmUi ui;

	FilterResumeRunnable(CartoonCmUi ui) {
		this.ui = ui;
	}

	@Override
	public void run() {
		if (ui.imagePath == null) {
			return;
		}
		switch (ui.filterType) {
		case 0:
			CartoonCmUi.renderCartoonFilter(ui);
			break;
		case 1:
			CartoonCmUi.renderPlainFilter(ui);
			break;
		default:
			CartoonCmUi.showOriginalImage(ui);
			break;
		}
	}
}
