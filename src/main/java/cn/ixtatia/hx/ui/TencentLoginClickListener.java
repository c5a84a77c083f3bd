/*
 * Click handler that passes any tap to LoginTypeUi.loginByTencent. The clicked view is ignored.
 */
package cn.ixtatia.hx.ui;

import android.view.View;

/** The Tencent login button. */
class TencentLoginClickListener implements View.OnClickListener {
	private final LoginTypeUi ui;

	TencentLoginClickListener(LoginTypeUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.loginByTencent();
	}
}
