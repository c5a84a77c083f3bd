package cn.ixtatia.hx.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.util.ToastUtil;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;

/** Logs in with the typed phone number and password; the user is saved and the screen closes with RESULT_OK and the user ("user_info"). */
class LoginByPhoneTask extends AsyncTask<Void, Void, RequestUser> {
	private final LoginByPhoneUi ui;

	LoginByPhoneTask(LoginByPhoneUi ui) {
		this.ui = ui;
	}

	@Override
	protected RequestUser doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", ui.phoneNum);
			map.put("password", ui.password);
			String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "phonelogin"), "phonelogin").doPost(map);
			return new Gson().fromJson(result, RequestUser.class);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(RequestUser user) {
		if (ui.loadingDialog != null) {
			ui.loadingDialog.dismiss();
		}
		ToastUtil.init(ui);
		if (user == null) {
			ToastUtil.show("网络不给力，请稍后再试");
			return;
		}
		if (!Util.codeIsSucc(user)) {
			ToastUtil.show(user.getDesc());
			return;
		}
		UserManager.saveUser(ui, user);
		ui.setResult(LoginByPhoneUi.RESULT_OK, new Intent().putExtra("user_info", user));
		ui.finish();
	}
}
