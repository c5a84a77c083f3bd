/*
 * Fetches the server's version record with a GET on a background task and compares its version
 * code to the installed one. A strictly newer record goes to the static callback on the main
 * thread. Every failure ends as null and the callback is not called: network, parse, unsuccessful
 * code, missing version or a bad number.
 */
package cn.ixtatia.hx.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.gson.Gson;

import cn.ixtatia.hx.http.bean.db.RequestPandaVersion;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestPandaVersionBean;

/** At start: asks the server for the latest version; a newer one than installed goes to the callback. */
public class StartupHelper {
	/** Told about a newer version. */
	public interface Callback {
		void onNewVersion(RequestPandaVersion version);
	}

	private static StartupHelper instance;
	private static Callback callback;
	private Context context;

	public static synchronized StartupHelper getInstance(Context context) {
		if (instance == null) {
			instance = new StartupHelper();
		}
		// The application context is kept so the shared instance does not hold on to a screen.
		instance.context = context.getApplicationContext();
		return instance;
	}

	public static void setCallback(Callback c) {
		callback = c;
	}

	public void start() {
		new AsyncTask<Void, Void, RequestPandaVersion>() {
			@Override
			protected RequestPandaVersion doInBackground(Void... params) {
				RequestPandaVersionBean bean;
				try {
					bean = new Gson().fromJson(new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "sys_getversion"), "sys_getversion")
							.doGet(new java.util.HashMap<String, String>()), RequestPandaVersionBean.class);
				} catch (Exception e) {
					return null;
				}
				if (bean == null || !Util.codeIsSucc(bean) || bean.getVersion() == null) {
					return null;
				}
				try {
					long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					// The server sends the code as text: "12" against installed 11 returns the
					// record, "11" returns null, and text that is not a number is caught below.
					return Long.parseLong(bean.getVersion().getVersioncode()) > installed ? bean.getVersion() : null;
				} catch (PackageManager.NameNotFoundException | NumberFormatException e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(RequestPandaVersion version) {
				// The callback is read when the task finishes, so one set after start() still
				// receives the result.
				if (version != null && callback != null) {
					callback.onNewVersion(version);
				}
			}
		}.execute();
	}
}
