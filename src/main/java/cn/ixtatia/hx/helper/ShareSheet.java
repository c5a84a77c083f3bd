/*
 * Holds one shared instance whose context is replaced by every getInstance call and is used both
 * to launch QQ sharing and for the result toasts. Subjects and topics go through toQQ, which sends
 * the title with the picture URL as both target and image; cflag picks Qzone or a friend. The same
 * instance listens for QQ's result, so those toasts use whatever context was set last. collect
 * posts a collect request in the background and toasts the server's answer.
 */
package cn.ixtatia.hx.helper;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.http.bean.RequestSubject;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.http.bean.db.RequestTopic;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

/** Shares a subject or topic to QQ (a friend or Qzone) as its picture link, and collects a topic for the user. */
public class ShareSheet implements IUiListener {
	private static ShareSheet instance;
	private Context context;

	public static synchronized ShareSheet getInstance(Context context) {
		if (instance == null) {
			instance = new ShareSheet();
		}
		instance.context = context;
		return instance;
	}

	private void toQQ(String title, String imageUrl, boolean qzone) {
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("targetUrl", imageUrl);
		params.putString("imageUrl", imageUrl);
		// cflag 1 asks for Qzone and 0 for a friend; for example, shareToQzone(subject) sends 1.
		params.putInt("cflag", qzone ? 1 : 0);
		// The context must be an Activity, because the Tencent share call receives it through this
		// cast.
		ApplicationContext.getInstance().getTencent().shareToQQ((Activity) context, params, this);
	}

	public void shareToQQ(RequestSubject subject) {
		toQQ(subject.getSubject_title(), subject.getSubject_img_url(), false);
	}

	public void shareToQzone(RequestSubject subject) {
		toQQ(subject.getSubject_title(), subject.getSubject_img_url(), true);
	}

	public void shareToQzone(RequestTopic topic) {
		toQQ(topic.getTopic_title(), topic.getImg_url(), true);
	}

	public void shareTopic(RequestTopic topic) {
		toQQ(topic.getTopic_title(), topic.getImg_url(), false);
	}

	public void shareTopicLink(RequestTopic topic) {
		shareTopic(topic);
	}

	public void share(RequestTopic topic) {
		shareTopic(topic);
	}

	/** Adds the topic to the signed-in user's collection on the server. */
	public void collect(final RequestTopic topic) {
		// Captured now so the toast uses this call's context even if getInstance swaps the field
		// while the request runs.
		final Context ctx = context;
		final RequestUser user = UserManager.getUser(ctx);
		new AsyncTask<Void, Void, RequestInfo>() {
			@Override
			protected RequestInfo doInBackground(Void... v) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					// If getUser gave null, this throws inside the try, and the null result leads
					// to the 收藏失败 toast.
					map.put("userid", String.valueOf(user.getUserid()));
					map.put("userkey", user.getUserKey());
					map.put("topicid", String.valueOf(topic.getTopic_id()));
					String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "collecttopic"), "collecttopic").doPost(map);
					return new Gson().fromJson(result, RequestInfo.class);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(RequestInfo result) {
				// Success needs both a parsed answer and a success code; a failed request or parse
				// gives null and the failure toast.
				Toast.makeText(ctx, result != null && Util.codeIsSucc(result) ? "收藏成功" : "收藏失败", Toast.LENGTH_SHORT).show();
			}
		}.execute();
	}

	@Override
	public void onComplete(Object response) {
		Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(UiError error) {
		Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
		Toast.makeText(context, "分享已取消", Toast.LENGTH_SHORT).show();
	}
}
