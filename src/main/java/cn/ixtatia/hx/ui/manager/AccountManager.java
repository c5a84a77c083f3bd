/*
 * Reports whether a real account is signed in, reading the stored user through the application
 * context.
 */
package cn.ixtatia.hx.ui.manager;

import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.util.UserManager;

/** Whether a V1 user (not the tourist) is signed in. */
public class AccountManager {
	public static class Holder {
		/**
		 * Created when Holder is first used, by the JVM's class initialisation, with no locking in
		 * this code.
		 */
		private static final AccountManager INSTANCE = new AccountManager();

		public static AccountManager getInstance() {
			return INSTANCE;
		}
	}

	public boolean isLoggedIn() {
		RequestUser user = AppInfo.getContext() == null ? null : UserManager.getUser(AppInfo.getContext());
		// A missing context, a null user, user id 0 or a guest user each yield false.
		return user != null && user.getUserid() != 0 && !AppInfo.isGuest(AppInfo.getContext(), user);
	}
}
