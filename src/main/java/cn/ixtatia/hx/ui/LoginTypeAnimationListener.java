/*
 * Only onAnimationEnd acts: it starts MainGroupUi through ActivityJumper and finishes LoginTypeUi
 * so the login screen does not stay under home. Start and repeat do nothing.
 */
package cn.ixtatia.hx.ui;

import android.view.animation.Animation;

import cn.ixtatia.hx.util.ActivityJumper;
import cn.ixtatia.hx.wxapi.MainGroupUi;

/** After "欢迎回来" has faded in, the home screen opens. */
class LoginTypeAnimationListener implements Animation.AnimationListener {
	private final LoginTypeUi ui;

	LoginTypeAnimationListener(LoginTypeUi ui) {
		this.ui = ui;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		ActivityJumper.start(ui, MainGroupUi.class);
		ui.finish();
	}
}
