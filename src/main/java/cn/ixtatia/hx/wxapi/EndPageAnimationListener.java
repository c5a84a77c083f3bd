package cn.ixtatia.hx.wxapi;

import android.view.View;
import android.view.animation.Animation;

/** After sliding past the last topic of a subject, the end page shows. */
class EndPageAnimationListener implements Animation.AnimationListener {
	private final OpusDetailUi ui;

	EndPageAnimationListener(OpusDetailUi ui) {
		this.ui = ui;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		ui.animating = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		ui.animating = false;
		ui.dataView.setVisibility(View.GONE);
		ui.endPageView.setVisibility(View.VISIBLE);
		ui.canFlipPage = true;
	}
}
