package cn.ixtatia.hx.ui;

import android.view.View;

import cn.ixtatia.hx.util.ToastUtil;

/** The lock shown instead of the join button: the subject is closed. */
class LockButtonClickListener implements View.OnClickListener {
	private final SubjectDetailsUi ui;

	LockButtonClickListener(SubjectDetailsUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ToastUtil.init(ui);
		ToastUtil.show("该画题已锁定，不能参与");
	}
}
