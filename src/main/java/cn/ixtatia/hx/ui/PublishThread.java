package cn.ixtatia.hx.ui;

import android.app.Activity;

import com.google.gson.Gson;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.util.ToastUtil;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestTopicPublish;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestUploadImage;

/** Publishes at once: uploads the cover, creates the topic with it (by its file name) and the title, then closes the editor screens. */
class PublishThread extends Thread {
	private final PublishUi ui;

	PublishThread(PublishUi ui) {
		this.ui = ui;
	}

	@Override
	public void run() {
		RequestUser user = UserManager.getUser(ui);
		RequestTopicPublish published = null;
		String cover = ui.zenmeniaData.getCoverPath();
		try {
			RequestUploadImage image = cover == null ? null : new Gson().fromJson(
					new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(3, "", Constant.INSTANCE.getImageUrl(), "zenmenia_uploadimg"), "zenmenia_uploadimg")
							.upload(new HashMap<String, String>(), Collections.singletonMap("file", cover)), RequestUploadImage.class);
			if (user.getUserid() != 0 && image != null && Util.codeIsSucc(image)) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", String.valueOf(user.getUserid()));
				params.put("imgid", new File(cover).getName());
				params.put("v1", ui.title == null ? "" : Util.encodeBase64(ui.title));
				params.put("subject_id", "0");
				published = new Gson().fromJson(new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "zenmenia_createtopic"), "zenmenia_createtopic")
						.doPost(params), RequestTopicPublish.class);
			}
		} catch (Exception e) {
			published = null;
		}
		final boolean done = published != null && Util.codeIsSucc(published);
		ui.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ui.progressDialog.dismiss();
				ToastUtil.init(ui);
				ToastUtil.show(done ? "发布成功" : "发布失败，请稍后再试");
				if (done) {
					for (Activity activity : ui.activities) {
						if (activity instanceof ZenmeNiaUi) {
							activity.finish();
						}
					}
					ui.setResult(PublishUi.RESULT_OK);
					ui.finish();
				}
			}
		});
	}
}
