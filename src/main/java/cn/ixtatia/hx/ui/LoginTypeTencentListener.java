/*
 * Receives the QQ SDK's callbacks: success parses the JSON reply, while error and cancel show the
 * same failure toast.
 */
package cn.ixtatia.hx.ui;

import org.json.JSONObject;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.share.ThirdPartyUser;
import cn.ixtatia.hx.util.AppStartupUtils;
import cn.ixtatia.hx.util.ToastUtil;

/** QQ login: the token is kept and the QQ account (its openid) is saved and logged in. */
class LoginTypeTencentListener implements IUiListener {
	private final LoginTypeUi ui;

	LoginTypeTencentListener(LoginTypeUi ui) {
		this.ui = ui;
	}

	@Override
	public void onComplete(Object response) {
		// A reply that is not a JSONObject, or that lacks access_token or openid, throws and ends
		// in the toast through onError(null); expires_in is optional and reads as 0.
		try {
			JSONObject json = (JSONObject) response;
			AppStartupUtils.saveToken(ui, 1, json.getString("access_token"), json.optLong("expires_in"));
			ThirdPartyUser user = new ThirdPartyUser();
			user.setId(json.getString("openid"));
			// Unlike the Weibo path, the login continues through saveTencentUser instead of
			// calling loginWithUser here.
			ui.saveTencentUser(user);
		} catch (Exception e) {
			onError(null);
		}
	}

	@Override
	public void onError(UiError error) {
		ToastUtil.init(ui);
		ToastUtil.show(R.string.tip_shouq_fail);
	}

	@Override
	public void onCancel() {
		ToastUtil.init(ui);
		ToastUtil.show(R.string.tip_shouq_fail);
	}
}
