package cn.ixtatia.hx.ui;

import android.widget.Toast;

import org.json.JSONObject;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import cn.ixtatia.hx.util.AppPrefs;
import cn.ixtatia.hx.util.AppStartupUtils;

/** QQ binding: the token QQ gives is kept, with the time it was bound, and the button shows "取消绑定". */
class QqLoginListener implements IUiListener {
	private final ShareBindUi ui;

	QqLoginListener(ShareBindUi ui) {
		this.ui = ui;
	}

	@Override
	public void onComplete(Object response) {
		try {
			JSONObject json = (JSONObject) response;
			AppStartupUtils.saveToken(ui, 1, json.getString("access_token"), json.optLong("expires_in"));
			AppPrefs.setQqTokenTime(ui, System.currentTimeMillis());
			ui.refreshQqBindState();
		} catch (Exception e) {
			onError(null);
		}
	}

	@Override
	public void onError(UiError error) {
		Toast.makeText(ui, "QQ绑定失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
		Toast.makeText(ui, "QQ绑定已取消", Toast.LENGTH_SHORT).show();
	}
}
