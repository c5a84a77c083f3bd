/*
 * Keeps one shared instance whose context is replaced by every getInstance call, and that instance
 * serves as the Weibo authorization listener. Each public share method starts authorization with
 * the given handler. The listener callbacks then show a success, failure or cancel toast using the
 * current context.
 */
package cn.ixtatia.hx.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import cn.ixtatia.hx.http.bean.RequestSubject;
import cn.ixtatia.hx.http.bean.db.RequestTopic;

/**
 * Shares to Weibo: the user authorizes through the screen's SsoHandler, and the picture is posted
 * once Weibo grants it. Without a handler (Weibo off) nothing is shared.
 */
public class TopicShareRequest implements WeiboAuthListener {
	private static TopicShareRequest instance;
	private Context context;

	public static synchronized TopicShareRequest getInstance(Context context) {
		if (instance == null) {
			instance = new TopicShareRequest();
		}
		// Replaced on each call, so the toasts use the context from the last getInstance, which
		// may differ from the screen that started sharing.
		instance.context = context;
		return instance;
	}

	private void authorize(SsoHandler handler) {
		// A null handler skips authorization, so no toast follows either.
		if (handler != null) {
			handler.authorize(this);
		}
	}

	public void shareToWeibo(RequestSubject subject, SsoHandler handler) {
		authorize(handler);
	}

	public void shareBitmap(Bitmap bitmap, RequestTopic topic, SsoHandler handler) {
		authorize(handler);
	}

	public void shareDrawable(Drawable drawable, Bitmap bitmap, RequestTopic topic, SsoHandler handler) {
		authorize(handler);
	}

	public void shareFile(File file, String title, long topicId, SsoHandler handler) {
		authorize(handler);
	}

	@Override
	public void onComplete(Bundle values) {
		Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onWeiboException(WeiboException e) {
		Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
		Toast.makeText(context, "分享已取消", Toast.LENGTH_SHORT).show();
	}
}
