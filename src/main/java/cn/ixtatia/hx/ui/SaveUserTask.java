/*
 * Shows a loading dialog, then in the background uploads a new cropped head picture if there is
 * one and posts the form to "updateuser". On success it copies the sent name, label and sex, plus
 * any image URL the server returns, into ui.userInfo. It then stores the user through UserManager
 * and closes the screen with RESULT_OK.
 */
package cn.ixtatia.hx.ui;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import cn.ixtatia.hx.dialog.LoadingDialog;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.util.ToastUtil;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;

/** Saves the profile: a new head picture is uploaded first; the user the server returns is kept and the screen closes. */
class SaveUserTask extends AsyncTask<Void, Void, RequestUser> {
	private final UserDataUi ui;
	private final String name;
	private final String label;
	private final int sex;

	SaveUserTask(UserDataUi ui, String name, String label, int sex) {
		this.ui = ui;
		this.name = name;
		this.label = label;
		this.sex = sex;
	}

	@Override
	protected void onPreExecute() {
		// Created in onPreExecute on the main thread, so onPostExecute can always dismiss it.
		ui.loadingDialog = new LoadingDialog(ui, "正在保存，稍后…");
		ui.loadingDialog.show();
	}

	@Override
	protected RequestUser doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", String.valueOf(ui.userInfo.getUserid()));
			map.put("userkey", ui.userInfo.getUserKey());
			map.put("username", name);
			map.put("label", label);
			map.put("sex", String.valueOf(sex));
			// imgid is sent only when cropPath is set and the upload returns non-null. If the
			// upload fails, the rest of the profile is still saved without it.
			if (ui.cropPath != null && new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(3, "", Constant.INSTANCE.getImageUrl(), "zenmenia_uploadimg"), "zenmenia_uploadimg")
					.upload(new HashMap<String, String>(), java.util.Collections.singletonMap("file", ui.cropPath)) != null) {
				// The image id is the cropped file's name. For example, a path ending in
				// "crop_12.jpg" sends "crop_12.jpg".
				map.put("imgid", new File(ui.cropPath).getName());
			}
			String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "updateuser"), "updateuser").doPost(map);
			return new Gson().fromJson(result, RequestUser.class);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(RequestUser result) {
		ui.loadingDialog.dismiss();
		ToastUtil.init(ui);
		// On failure the dialog is gone but the screen stays open, so the user can save again.
		if (result == null || !Util.codeIsSucc(result)) {
			ToastUtil.show("保存失败，请稍后再试");
			return;
		}
		// The local fields take the values that were sent, not the response's. Only the image URL
		// comes from the response, and only when it is present.
		ui.userInfo.setUsername(name);
		ui.userInfo.setUserLabel(label);
		ui.userInfo.setUserSex(sex);
		if (result.getUserImageUrl() != null) {
			ui.userInfo.setUserImageUrl(result.getUserImageUrl());
		}
		// Stored so that other screens reading the user through UserManager see the change.
		UserManager.saveUser(ui, ui.userInfo);
		ToastUtil.show("保存成功");
		ui.setResult(UserDataUi.RESULT_OK);
		ui.finish();
	}
}
