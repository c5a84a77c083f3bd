/*
 * Keeps one shared instance whose WeChat API handle is replaced on every getInstance call. Each
 * public share builds either a web-page object from a subject's image URL or an image object from
 * a bitmap. send wraps that object in a message with the title and a request for the session
 * (friend) or timeline (Moments) scene. The static entry points reuse whatever instance and API
 * were set last, and do nothing before the first getInstance.
 */
package cn.ixtatia.hx.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import cn.ixtatia.hx.http.bean.RequestSubject;
import cn.ixtatia.hx.http.bean.db.RequestTopic;

/**
 * Shares to WeChat (a friend or Moments) through the API getInstance was given last: a subject
 * as its picture link, a topic as its picture.
 */
public class ShareHelper {
	private static ShareHelper instance;
	private IWXAPI api;

	public static synchronized ShareHelper getInstance(Context context, IWXAPI api) {
		if (instance == null) {
			instance = new ShareHelper();
		}
		// Set on every call, not only on creation, so a later caller's API, even a null one,
		// replaces the earlier one.
		instance.api = api;
		return instance;
	}

	private boolean send(WXMediaMessage.IMediaObject object, String title, int scene) {
		// With no API the request is dropped and false is returned; the public share methods
		// ignore this result.
		if (api == null) {
			return false;
		}
		WXMediaMessage message = new WXMediaMessage(object);
		message.title = title;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction string that tags this
		// request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = message;
		req.scene = scene;
		return api.sendReq(req);
	}

	public void shareToSession(RequestSubject subject) {
		send(new WXWebpageObject(subject.getSubject_img_url()), subject.getSubject_title(), SendMessageToWX.Req.WXSceneSession);
	}

	public void shareToTimeline(RequestSubject subject) {
		send(new WXWebpageObject(subject.getSubject_img_url()), subject.getSubject_title(), SendMessageToWX.Req.WXSceneTimeline);
	}

	public void shareImage(Bitmap bitmap, RequestTopic topic) {
		send(new WXImageObject(bitmap), topic.getTopic_title(), SendMessageToWX.Req.WXSceneSession);
	}

	public void shareBitmap(Bitmap bitmap, RequestTopic topic) {
		shareImage(bitmap, topic);
	}

	public void shareImageToTimeline(Bitmap bitmap, RequestTopic topic) {
		send(new WXImageObject(bitmap), topic.getTopic_title(), SendMessageToWX.Req.WXSceneTimeline);
	}

	/** To a friend, with the API set last. */
	public static void sendImage(Bitmap bitmap, RequestTopic topic) {
		if (instance != null) {
			instance.shareImage(bitmap, topic);
		}
	}

	/** To Moments, with the API set last. */
	public static void shareToTimeline(Bitmap bitmap, RequestTopic topic) {
		if (instance != null) {
			instance.shareImageToTimeline(bitmap, topic);
		}
	}

	public static void shareFileToTimeline(File file, RequestTopic topic) {
		// A file that fails to decode gives null, and nothing is shared.
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap != null) {
			shareToTimeline(bitmap, topic);
		}
	}
}
