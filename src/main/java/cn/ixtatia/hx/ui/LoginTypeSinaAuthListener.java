/*
 * Handles the three Weibo auth callbacks. An error and a cancel end in the same failure toast, and
 * onComplete reuses that path when the bundle lacks a token or uid.
 */
package cn.ixtatia.hx.ui;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.share.ThirdPartyUser;
import cn.ixtatia.hx.util.AppStartupUtils;
import cn.ixtatia.hx.util.ToastUtil;

/** Weibo login: the token is kept, the Weibo account (its uid) saved and logged in (type "2"). */
class LoginTypeSinaAuthListener implements WeiboAuthListener {
	private final LoginTypeUi ui;

	LoginTypeSinaAuthListener(LoginTypeUi ui) {
		this.ui = ui;
	}

	@Override
	public void onComplete(Bundle values) {
		String token = values.getString("access_token");
		String uid = values.getString("uid");
		if (token == null || uid == null) {
			onCancel();
			return;
		}
		// A missing expires_in is read as "0"; the token is stored under 2, the same number the
		// login below uses as its type.
		AppStartupUtils.saveToken(ui, 2, token, Long.parseLong(values.getString("expires_in", "0")));
		// The uid is also written as "id" in its own preferences file before the login starts.
		ui.getSharedPreferences("com_pandaa_panda_WEIBOINFO", Context.MODE_PRIVATE).edit().putString("id", uid).apply();
		ThirdPartyUser user = new ThirdPartyUser();
		user.setId(uid);
		ui.loginWithUser(user, "2");
	}

	@Override
	public void onWeiboException(WeiboException e) {
		onCancel();
	}

	@Override
	public void onCancel() {
		ToastUtil.init(ui);
		ToastUtil.show(R.string.tip_shouq_fail);
	}
}
