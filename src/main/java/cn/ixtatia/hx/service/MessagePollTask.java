/*
 * Runs on MessageService's handler and reschedules itself. run checks the user and the running
 * flag, marks a poll in progress and starts an AsyncTask that posts the user id to the message
 * endpoint and parses the reply with Gson. onPostExecute clears the flag, stores a successful
 * reply and posts this task again.
 */
package cn.ixtatia.hx.service;

import android.os.AsyncTask;

import com.google.gson.Gson;

import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestPandaCenter;

/**
 * One poll of the signed-in V1 user's centre; the answer is kept in pendingMessage and the next
 * poll is posted POLL_INTERVAL later. Without a signed-in user polling stops.
 */
class MessagePollTask implements Runnable {
	private final MessageService service;

	MessagePollTask(MessageService service) {
		this.service = service;
	}

	@Override
	public void run() {
		final RequestUser user = UserManager.getUser(service);
		// Only onPostExecute posts the next run, so any early return ends the chain; a run
		// arriving mid-poll is dropped, not delayed.
		if (user == null || user.getUserid() == 0 || service.running) {
			return;
		}
		// Set before the task starts so an overlapping run sees it and returns.
		service.running = true;
		service.lastPollTime = System.currentTimeMillis();
		new AsyncTask<Void, Void, RequestPandaCenter>() {
			@Override
			protected RequestPandaCenter doInBackground(Void... params) {
				try {
					return new Gson().fromJson(new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "message"), "message")
						.doPost(java.util.Collections.singletonMap("userid", String.valueOf(user.getUserid()))), RequestPandaCenter.class);
				} catch (Exception e) {
					// Network or parse failure becomes null, so the next poll is still scheduled.
					return null;
				}
			}

			@Override
			protected void onPostExecute(RequestPandaCenter center) {
				service.running = false;
				// A failed reply leaves the previous pendingMessage untouched.
				if (center != null && Util.codeIsSucc(center)) {
					service.pendingMessage = new Gson().toJson(center);
				}
				MessageService.handler.postDelayed(MessagePollTask.this, MessageService.POLL_INTERVAL);
			}
		}.execute();
	}
}
