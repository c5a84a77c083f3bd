package cn.ixtatia.hx.ui;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.helper.ActionApi;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.util.ToastUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

/** The server's answer to the third-party login: the user goes to loginHandler; a failure is told. */
class LoginTypeTaskCallback implements ActionApi.Callback {
	private final LoginTypeUi ui;

	LoginTypeTaskCallback(LoginTypeUi ui) {
		this.ui = ui;
	}

	@Override
	public void onResult(RequestInfo result) {
		if (result instanceof RequestUser && Util.codeIsSucc(result)) {
			ui.loginHandler.obtainMessage(1, result).sendToTarget();
		} else {
			ToastUtil.init(ui);
			ToastUtil.show(R.string.tip_shouq_fail);
		}
	}
}
