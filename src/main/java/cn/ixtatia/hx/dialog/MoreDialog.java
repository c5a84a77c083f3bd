/*
 * Builds a vertical list of text rows in code: five share targets, then four topic actions only
 * when a topic is given, then a cancel row. Each row carries its label as its tag. A click
 * dismisses the dialog and dispatches on that label to up to two optional listeners, listener
 * first and then actionListener, and each gets its own set of calls. The cancel row matches no
 * branch of the second listener and is kept out of the first's fallback, so it only closes the
 * dialog.
 */
package cn.ixtatia.hx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtatia.hx.http.bean.RequestSubject;
import cn.ixtatia.hx.http.bean.db.RequestTopic;
import cn.ixtatia.hx.listener.SubjectActionListener;

/**
 * The "more" sheet of a subject or topic: share to Weibo, WeChat, Moments, QQ, Qzone; for a topic
 * also save, collect, report, and delete (own topic). A screen gets the on* calls (setListener),
 * a list row the share and action calls (setActionListener).
 */
public class MoreDialog extends Dialog implements View.OnClickListener {
	private static final String[] SHARES = {"新浪微博", "微信好友", "微信朋友圈", "QQ好友", "QQ空间"};
	private static final String[] TOPIC_ACTIONS = {"保存图片", "收藏", "举报", "删除"};
	private final RequestTopic topic;
	private SubjectActionListener listener;
	private SubjectActionListener actionListener;

	public MoreDialog(Context context, RequestSubject subject, RequestTopic topic) {
		super(context);
		this.topic = topic;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (String share : SHARES) {
			layout.addView(item(context, share));
		}
		if (topic != null) {
			for (String action : TOPIC_ACTIONS) {
				layout.addView(item(context, action));
			}
		}
		layout.addView(item(context, "取消"));
		setContentView(layout);
	}

	public MoreDialog(Context context, RequestSubject subject) {
		this(context, subject, null);
	}

	public MoreDialog(Context context, RequestTopic topic) {
		this(context, null, topic);
	}

	private TextView item(Context context, String text) {
		TextView item = new TextView(context);
		item.setText(text);
		item.setTextSize(16);
		item.setPadding(48, 24, 48, 24);
		// The label doubles as the tag that onClick matches, so a changed label must also change
		// the strings matched there.
		item.setTag(text);
		item.setOnClickListener(this);
		return item;
	}

	public void setListener(SubjectActionListener listener) {
		this.listener = listener;
	}

	public void setActionListener(SubjectActionListener listener) {
		this.actionListener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		String text = (String) v.getTag();
		SubjectActionListener l = listener;
		if (l != null) {
			// For the first listener, a Moments click fires two calls and so does a QQ click. Any
			// topic row other than 删除 falls through to onShareTopic; for example, 收藏 with a topic
			// set calls onShareTopic(topic).
			if ("新浪微博".equals(text)) l.onShareWeibo();
			else if ("微信好友".equals(text)) l.onShareWechat();
			else if ("微信朋友圈".equals(text)) { l.onShareMoments(); l.onShareWechatTimeline(); }
			else if ("QQ好友".equals(text)) { l.onShareQQ(); l.onShareQq(); }
			else if ("QQ空间".equals(text)) l.onShareQzone();
			else if ("删除".equals(text)) l.onMoreAction();
			else if (topic != null && !"取消".equals(text)) l.onShareTopic(topic);
		}
		l = actionListener;
		if (l != null) {
			if ("新浪微博".equals(text)) l.shareToWeibo();
			else if ("微信好友".equals(text)) l.shareToWeChat();
			else if ("微信朋友圈".equals(text)) { l.shareToMoments(); l.shareToTimeline(); }
			else if ("QQ好友".equals(text)) { l.shareToQQ(); l.shareLink(); }
			else if ("QQ空间".equals(text)) l.shareToOther();
			else if ("保存图片".equals(text)) l.saveTopicImage(topic);
			else if ("收藏".equals(text)) l.collectTopic();
			else if ("举报".equals(text)) l.showReportDialog();
			else if ("删除".equals(text)) l.showConfirmDialog();
		}
	}
}
