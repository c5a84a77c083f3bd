package cn.ixtatia.hx.ui;

import android.app.Activity;

import java.io.File;

import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.util.ToastUtil;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.HttpServer;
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
		RequestUploadImage image = ui.zenmeniaData.getCoverPath() == null ? null : HttpServer.uploadImage(ui.zenmeniaData.getCoverPath());
		if (user != null && image != null && Util.codeIsSucc(image)) {
			published = HttpServer.createTopic(user.getUserid(), new File(ui.zenmeniaData.getCoverPath()).getName(), ui.title, "", 0, "0", 0, 0);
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
