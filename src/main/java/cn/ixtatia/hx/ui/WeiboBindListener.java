/*
 * Weibo auth callback for ShareBindUi. A completed auth that carries an access_token is saved
 * through AppStartupUtils.saveToken under type 2, and the bind state is refreshed. Errors and
 * cancels only show a toast.
 */
package cn.ixtatia.hx.ui;

import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import cn.ixtatia.hx.util.AppStartupUtils;

/** Weibo binding: the token Weibo gives is kept and the button shows "取消绑定". */
class WeiboBindListener implements WeiboAuthListener {
	private final ShareBindUi ui;

	WeiboBindListener(ShareBindUi ui) {
		this.ui = ui;
	}

	@Override
	public void onComplete(Bundle values) {
		String token = values.getString("access_token");
		// A completion without a token is handled exactly like a cancel.
		if (token == null) {
			onCancel();
			return;
		}
		// expires_in is parsed as a long, with "0" used when the bundle lacks it.
		AppStartupUtils.saveToken(ui, 2, token, Long.parseLong(values.getString("expires_in", "0")));
		ui.refreshWbBindState();
	}

	@Override
	public void onWeiboException(WeiboException e) {
		Toast.makeText(ui, "微博绑定失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
		Toast.makeText(ui, "微博绑定已取消", Toast.LENGTH_SHORT).show();
	}
}
