package cn.ixtatia.hx.share;

import android.content.Context;

/** Forgets the QQ and Weibo accounts the login screen keeps (and the Weibo token). */
public class ThirdPartyCache {
	public static void clear(Context context) {
		context.getSharedPreferences("com_pandaa_panda_TECENTINFO", Context.MODE_PRIVATE).edit().clear().apply();
		clearWeibo(context);
	}

	public static void clearWeibo(Context context) {
		context.getSharedPreferences("com_pandaa_panda_WEIBOINFO", Context.MODE_PRIVATE).edit().clear().apply();
		context.getSharedPreferences("v1_tokens", Context.MODE_PRIVATE).edit().remove("weibo_token").remove("weibo_expires").apply();
		cn.ixtatia.hx.util.AppStartupUtils.load(context, 2);
	}
}
