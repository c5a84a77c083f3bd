/*
 * Runs the blocking publish off the main thread, then posts back to dismiss the progress dialog
 * and show the result toast. On success it finishes every ZenmeNiaUi in ui.activities, then
 * PublishUi itself with RESULT_OK.
 */
package cn.ixtatia.hx.ui;

import android.app.Activity;

import cn.ixtatia.hx.http.bean.RequestSubject;
import cn.ixtatia.hx.service.PublishTopicService;
import cn.ixtatia.hx.util.ToastUtil;

/** Publishes at once (as PublishTopicService publishes), in the editor's subject if it has one, then closes the editor screens. */
class PublishThread extends Thread {
	private final PublishUi ui;

	PublishThread(PublishUi ui) {
		this.ui = ui;
	}

	@Override
	public void run() {
		RequestSubject subject = (RequestSubject) ZenmeNiaUi.instance.getIntent().getSerializableExtra("subject_info");
		// The subject id is 0 when the editor's intent carries no "subject_info" extra.
		final boolean done = PublishTopicService.publish(ui, ui.zenmeniaData, ui.title, subject == null ? 0 : subject.getSubject_id());
		// Dialog, toast and finish calls must run on the main thread. done is final so the
		// Runnable can read it.
		ui.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ui.progressDialog.dismiss();
				ToastUtil.init(ui);
				ToastUtil.show(done ? "发布成功" : "发布失败，请稍后再试");
				// On failure no screen closes, so the user can try again from PublishUi.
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
