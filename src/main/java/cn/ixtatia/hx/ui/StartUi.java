/*
 * Splash screen: onCreate stores the server URL, shows the app version and runs an InitTask. The
 * first gain of window focus then picks the next step from the stored user.
 */
package cn.ixtatia.hx.ui;

import android.os.Bundle;
import android.widget.TextView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.util.AppPrefs;
import cn.ixtatia.hx.util.PrefUtil;
import cn.ixtatia.hx.util.UserManager;

import net.tsz.afinal.LocalStore;

public class StartUi extends BaseUi {

	TextView welcomeText;

	RequestUser user;

	private boolean started;

	/**
	 * Leaves the screen through a StartDelayThread rather than directly.
	 */
	private void goHome() {
		new StartDelayThread(this).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		
		AppPrefs.setServerUrl(context, "http://api.server.example");

		welcomeText = (TextView) findViewById(R.id.welcome);

		((TextView) findViewById(R.id.version)).setText(AppInfo
				.getVersionName(context));

		new InitTask(this).execute();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Routing and thread start run only on the first focus gain, not each time
		// the window regains focus.
		if (hasFocus && !started) {
			started = true;
			AppInfo.init(context);
			user = UserManager.getUser(context);
			// Userid 0 starts FirstRunThread while the "first_app" preference is true or unset,
			// and calls goHome otherwise. Userid 2 also goes home. Any other userid is saved to
			// LocalStore, and AutoLoginThread starts.
			if (user.getUserid() == 0) {
				if (PrefUtil.getBoolean(context,
						"first_app", true)) {
					new FirstRunThread(this).start();
				} else {

					goHome();

				}

			} else if (user.getUserid() == 2) {
				goHome();
			} else {

				LocalStore.getInstance().saveUser(user);
				new AutoLoginThread(this).start();
			}
		}
	}

}
