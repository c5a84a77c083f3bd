package cn.ixtatia.hx.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.android.activity.GroupActivity;
import cn.ixtatia.hx.bean.GroupBean;
import cn.ixtatia.hx.bean.GroupMessage;
import cn.ixtatia.hx.bean.HttpResultListBean;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.fromHx.HttpServer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Polls group messages every 60000 ms, or 240000 ms when the user id is "2". Only non-empty
 * results are broadcast.
 */
public class PollingService extends Service {
	private boolean taskRunning = false;
	private boolean serviceRunning = false;

	public static int pollIntervalMs = 60000;
	Handler handler = new Handler();
	Runnable pollTask = new Runnable() {
		@Override
		public void run() {
			// Stays true while the chain is alive, so a repeated onStartCommand does not start a
			// second chain.
			taskRunning = true;
			new AsyncTask<Void, Object, HttpResultListBean<GroupMessage>>() {
				@Override
				protected HttpResultListBean<GroupMessage> doInBackground(
						Void... params) {
					return fetchGroupMessages(params);
				}

				protected HttpResultListBean<GroupMessage> fetchGroupMessages(
						Void[] paramArrayOfVoid) {
					// Java evaluates the arguments left to right. getGroupIds() therefore runs
					// first, and the flag passed is the value it just set.
					return HttpServer.messagehx3(PollingService.this
							.getGroupIds(), hasUnreadBelowLimit);
				}

				@Override
				protected void onPostExecute(
						HttpResultListBean<GroupMessage> paramList) {
					broadcastGroupMessages(paramList);
				}

				protected void broadcastGroupMessages(
						HttpResultListBean<GroupMessage> paramArrayList) {
					if (paramArrayList != null && paramArrayList.getList() != null && paramArrayList.getList().size() > 0) {
						Intent localIntent = new Intent("cn.ixtatia.hx.android.service.groupMessage");
						Bundle localBundle = new Bundle();
						localBundle.putSerializable("service_group_message",paramArrayList);
						localIntent.putExtras(localBundle);
						sendBroadcast(localIntent);
					}
					taskRunning = true;
					if (serviceRunning) {
						Debug.Log("Service:Running");
						// User "2" polls at four times the interval: 60000 * 4 = 240000 ms.
						if (!"2".equals(GlobalApplication.getLoginUserId()))
							handler.postDelayed(pollTask, pollIntervalMs);
						else
							handler.postDelayed(pollTask, pollIntervalMs * 4);
					}
				}
			}.execute(new Void[0]);
		}
	};
	private boolean hasUnreadBelowLimit = true;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Debug.Log("serviceIsStart : " + this.serviceRunning);
		Debug.Log("handleIsOn : " + this.taskRunning);
		this.serviceRunning = true;
		if (!this.taskRunning) {
			// The first poll is delayed a random 30000–60000 ms. For example, a random value of
			// 0.5 gives 45000 ms.
			int delayMS = (int) (Math.random() * 30000.0D + 30000.0D); 
			handler.postDelayed(this.pollTask, delayMS);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets the flag so the next start asks with the default true.
		this.hasUnreadBelowLimit = true;
		this.serviceRunning = false;
		handler.removeCallbacks(this.pollTask);
		this.taskRunning = false;
		System.out.println("Service:onDestroy");
	}

	private String getGroupIds() {
		List list = new ArrayList(); 
		// In-memory groups take precedence. The stored JSON is read only when that list is empty.
		if (GroupActivity.groups.size() > 0) {
			list.addAll(GroupActivity.groups);
			list.addAll(GroupActivity.oldGroups);
		} else {
			if (StringUtils.isEmpty(AppPrefs.getGroupsJson())) {
				return "";
			}
			List list1 = null;
			try {
				list1 = (List) new Gson().fromJson(AppPrefs.getGroupsJson(),
						new TypeToken<ArrayList<GroupBean>>() {
						}.getType());
			} catch (Exception localException1) {
				// Unreadable groups JSON clears both stored lists and yields no ids.
				AppPrefs.setGroupsJson("");
				AppPrefs.setOldGroupsJson("");
				list1 = null;
			}
			if (list1 == null) {
				return "";
			}
			list.addAll(list1);
			
			list1 = null;
			try {
				list1 = (List) new Gson().fromJson(AppPrefs.getOldGroupsJson(),
						new TypeToken<ArrayList<GroupBean>>() {
						}.getType());
			} catch (Exception localException2) {
			}
			// The old groups list is optional; a parse failure just leaves it out.
			if (list1 != null)
				list.addAll(list1);
		}

		String ids = "";
		int count = list.size();
		for (int j = 0; j < count; j++) {
			GroupBean groupBean = (GroupBean) list.get(j);
			// The flag reflects the last type-0 group in list order. With no type-0 group it keeps
			// its previous value.
			if (groupBean.getGroup_type() == 0) {
				if (groupBean.getMessageCount() < 99)
					this.hasUnreadBelowLimit = true;
				else {
					this.hasUnreadBelowLimit = false;
				}
			}
			// Skipped: type 2 or 8, sys_or_user 0, or 99 or more messages.
			if ((groupBean.getGroup_type() == 2)
					|| (groupBean.getGroup_type() == 8)
					|| (groupBean.getSys_or_user() == 0)
					|| (groupBean.getMessageCount() >= 99))
				continue;
			ids = ids + (int) groupBean.getGroup_id() + ",";
		}
		if (ids.length() > 0) {
			// Drops the trailing comma, so "12,34," becomes "12,34". An empty string stays empty.
			ids = ids.substring(0, -1 + ids.length());
		}
		Debug.Log("Service ids : " + ids);
		return ids;
	}
}
