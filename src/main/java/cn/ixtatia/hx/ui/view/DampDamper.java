package cn.ixtatia.hx.ui.view;

/** Damping of a DampView pull: from the content's bottom at touch down, the bottom follows half the finger's travel. */
class DampDamper {
	private final DampView view;
	private final int startX;
	private final int startY;

	DampDamper(DampView view, int x, int y) {
		this.view = view;
		this.startX = x;
		this.startY = y;
	}

	int dampen(float dy) {
		return startY + (int) (dy / 2);
	}
}
