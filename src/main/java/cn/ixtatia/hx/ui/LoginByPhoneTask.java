/*
 * doInBackground posts phone and password to "phonelogin", parses the RequestUser and, on a
 * success code, signs the user in while still off the main thread. onPostExecute then closes the
 * loading dialog and picks one of three outcomes: network failure, server refusal, or success.
 */
package cn.ixtatia.hx.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import cn.ixtatia.hx.dialog.LoadingDialog;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.util.ToastUtil;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;

/**
 * Logs in with a phone number and the code texted to it (phonelogin); the user is signed in (UserManager.signIn) and
 * the screen closes with RESULT_OK and the user ("user_info"). LoginByPhoneUi and RegisterUi start it.
 */
class LoginByPhoneTask extends AsyncTask<Void, Void, RequestUser> {
	private final BaseUi ui;
	private final String phone;
	private final String password;
	private final LoadingDialog loadingDialog;

	/**
	 * Takes the phone number, password and dialog from LoginByPhoneUi's fields as they are when
	 * the task is built.
	 */
	LoginByPhoneTask(LoginByPhoneUi ui) {
		this(ui, ui.phoneNum, ui.password, ui.loadingDialog);
	}

	LoginByPhoneTask(BaseUi ui, String phone, String password, LoadingDialog loadingDialog) {
		this.ui = ui;
		this.phone = phone;
		this.password = password;
		this.loadingDialog = loadingDialog;
	}

	@Override
	protected RequestUser doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", phone);
			map.put("password", password);
			String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "phonelogin"), "phonelogin").doPost(map);
			RequestUser user = new Gson().fromJson(result, RequestUser.class);
			if (Util.codeIsSucc(user)) {
				// Signing in happens here, before onPostExecute, so signIn runs even if the screen
				// is gone by the time the result arrives.
				UserManager.signIn(ui, user);
			}
			return user;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(RequestUser user) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		ToastUtil.init(ui);
		// Null means the request or the parsing threw, and it is shown as a network message; a
		// refusal from the server shows the server's own desc instead.
		if (user == null) {
			ToastUtil.show("网络不给力，请稍后再试");
			return;
		}
		if (!Util.codeIsSucc(user)) {
			ToastUtil.show(user.getDesc());
			return;
		}
		ui.setResult(LoginByPhoneUi.RESULT_OK, new Intent().putExtra("user_info", user));
		ui.finish();
	}
}
