package cn.ixtatia.hx.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.http.bean.RequestUser;

/** App facts and small helpers of the V1 screens. */
public class AppInfo {
	/** The user id the tourist login saves. */
	public static final long TOURIST_USER_ID = 2L;
	private static Context appContext;
	private static long lastBackTime;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	/** The application context init was given. */
	public static Context getContext() {
		return appContext;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isDebug(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/** Analytics are off in debug builds. */
	public static boolean isStatDisabled(Context context) {
		return isDebug(context);
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}

	/** A screen of at most 854 px height, where the login form must move up for the keyboard. */
	public static boolean isCompactScreen() {
		return ApplicationContext.getInstance().mScreenHeight <= 854;
	}

	/** A saved user that holds a key from the server. */
	public static boolean isUserValid(RequestUser user) {
		return user != null && !TextUtils.isEmpty(user.getUserKey());
	}

	/** No user (none or id 0), or the tourist. */
	public static boolean isGuest(Context context, RequestUser user) {
		return user == null || user.getUserid() == 0 || user.getUserid() == TOURIST_USER_ID;
	}

	/** For a guest: asks to log in and opens the login screen; true when the action must wait. */
	public static boolean needLogin(Context context, RequestUser user) {
		if (!isGuest(context, user)) {
			return false;
		}
		Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
		context.startActivity(new Intent().setClassName(context, "cn.ixtatia.hx.ui.LoginTypeUi"));
		return true;
	}

	/** Server text comes URL-encoded. */
	public static String decode(String text) {
		if (text == null) {
			return null;
		}
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	/** "yyyy-MM-dd HH:mm:ss" from the server as "刚刚", "N分钟前", "N小时前", "N天前" or the date. */
	public static String formatTime(String time) {
		if (time == null) {
			return "";
		}
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
			long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
			if (minutes < 1) return "刚刚";
			if (minutes < 60) return minutes + "分钟前";
			if (minutes < 60 * 24) return minutes / 60 + "小时前";
			if (minutes < 60 * 24 * 30) return minutes / (60 * 24) + "天前";
			return time.substring(0, 10);
		} catch (Exception e) {
			return time;
		}
	}

	/** Shows text with the part from start to end in the given colour. */
	public static void highlight(TextView view, String text, String color, int start, int end) {
		SpannableString span = new SpannableString(text);
		span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(span);
	}

	/** Back on the main screen: the first press warns, a second within 2 s closes every screen. */
	public static void handleBackKey(Activity activity) {
		long now = System.currentTimeMillis();
		if (now - lastBackTime > 2000) {
			lastBackTime = now;
			Toast.makeText(activity, "再按一次退出", Toast.LENGTH_SHORT).show();
			return;
		}
		for (Activity a : ApplicationContext.getInstance().getActivityList()) {
			a.finish();
		}
		activity.finish();
	}
}
