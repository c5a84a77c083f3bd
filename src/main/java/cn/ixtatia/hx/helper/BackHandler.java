package cn.ixtatia.hx.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.ixtatia.hx.http.bean.RequestSubject;
import cn.ixtatia.hx.http.bean.db.RequestTopic;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.ui.PersonalUi;
import cn.ixtatia.hx.util.ActivityJumper;
import cn.ixtatia.hx.wxapi.OpusDetailUi;

/**
 * Moves between the V1 screens from the one set by init: back out of it, open a topic (with the
 * list it belongs to, for paging) or a user's page.
 */
public class BackHandler {
	private static Context context;

	public static void init(Context ctx) {
		context = ctx;
	}

	/** Back: closes the screen set by init. */
	public static void handle() {
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	public static void openTopic(RequestTopic topic, List<RequestTopic> topics, int position, int dataType, boolean moreData) {
		Intent intent = new Intent(context, OpusDetailUi.class);
		intent.putExtra("request_topic", topic);
		if (topics != null) {
			intent.putExtra("request_topics", (Serializable) new ArrayList<RequestTopic>(topics));
		}
		intent.putExtra("request_postion", position);
		intent.putExtra("request_dataType", dataType);
		intent.putExtra("request_moredata", moreData);
		ActivityJumper.INSCANCE.startActivityForResult(context, intent, 64);
	}

	/** A topic of a subject, opened from the subject's page. */
	public static void openTopic(RequestSubject subject, RequestTopic topic, List<RequestTopic> topics, int position) {
		Intent intent = new Intent(context, OpusDetailUi.class);
		intent.putExtra("request_subject", subject);
		intent.putExtra("request_topic", topic);
		if (topics != null) {
			intent.putExtra("request_topics", (Serializable) new ArrayList<RequestTopic>(topics));
		}
		intent.putExtra("request_postion", position);
		ActivityJumper.INSCANCE.startActivityForResult(context, intent, 64);
	}

	/** A topic opened for its comments: the topic page, where they are listed. */
	public static void openComments(RequestTopic topic, List<RequestTopic> topics, int position, int dataType, boolean moreData) {
		openTopic(topic, topics, position, dataType, moreData);
	}

	public static void openUser(RequestUser user) {
		Intent intent = new Intent(context, PersonalUi.class);
		intent.putExtra("request_user", user);
		ActivityJumper.INSCANCE.startActivity(context, intent);
	}

	public static void showUserInfo(RequestUser user) {
		openUser(user);
	}
}
