package cn.ixtatia.hx.ui;

import android.content.Intent;

import cn.ixtatia.hx.data.DataLoader;
import cn.ixtatia.hx.data.source.PreferenceRepository;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestPandaCenter;

/** Gets the user centre DataLoader loaded for the screen in front; an expired key signs the user out (every version) and sends them to log in again. */
public class DataLoadListener implements DataLoader.Listener {
	private final BaseUi ui;

	public DataLoadListener(BaseUi ui) {
		this.ui = ui;
	}

	@Override
	public void onLoaded(RequestPandaCenter center) {
		if (center == null || ui.isFinishing() || !Util.KeyIsError(center)) {
			return;
		}
		PreferenceRepository.INSTANCE.loginOut();
		Util.showTip("该帐号登录已过期，请重新登录", false);
		ui.startActivity(new Intent(ui, LoginTypeUi.class));
	}
}
