package cn.ixtatia.hx.ui;

import android.graphics.Bitmap;
import android.view.View;

/** A tap on the picture closes the viewer and frees the picture. */
class LookImgClickListener implements View.OnClickListener {
	private final LookImgUi ui;
	private final Bitmap bitmap;

	LookImgClickListener(LookImgUi ui, Bitmap bitmap) {
		this.ui = ui;
		this.bitmap = bitmap;
	}

	@Override
	public void onClick(View v) {
		ui.finish();
		ui.overridePendingTransition(0, 0);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
