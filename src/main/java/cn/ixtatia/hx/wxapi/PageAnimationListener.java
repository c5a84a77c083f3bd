package cn.ixtatia.hx.wxapi;

import android.view.animation.Animation;

/** After the slide, the topic at the new position shows (with its replies). */
class PageAnimationListener implements Animation.AnimationListener {
	private final OpusDetailUi ui;

	PageAnimationListener(OpusDetailUi ui) {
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
		ui.topic = ui.topicList.get(ui.position);
		ui.currentPage = 0;
		ui.bindTopicViews();
		ui.canFlipPage = true;
	}
}
