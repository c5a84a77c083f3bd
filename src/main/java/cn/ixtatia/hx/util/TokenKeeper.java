package cn.ixtatia.hx.util;

import android.content.Context;

/** Whether the token of a third-party type (1 QQ, 2 Weibo) last read is still valid. */
public class TokenKeeper {
	private static boolean valid;

	public static void read(Context context, int type) {
		AppStartupUtils.load(context, type);
		valid = type == 1 ? AppStartupUtils.hasQqToken() : AppStartupUtils.hasWeiboToken();
	}

	public static boolean isValid() {
		return valid;
	}
}
