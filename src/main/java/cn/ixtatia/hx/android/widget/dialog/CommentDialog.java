/*
 * A comment box built in code in the constructor; nothing happens until the send button is tapped.
 * send rejects empty text, then picks the request action and parameters from the item's runtime
 * type and queues the request through the shared HttpFactory. On success the callback updates the
 * item in place and closes the box. Whoever shows the box reads the new count afterwards.
 */
package cn.ixtatia.hx.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.bean.FloorBean;
import cn.ixtatia.hx.bean.SubjectBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.util.Base64;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

/**
 * The older screens' comment box: a line to type in and a send button. What it comments on is the
 * subject it is given, or the list item at position: a subject gets a new floor
 * (zenmenia_create_floor), a floor a reply (zenmenia_create_floor_reply), a work a comment
 * (sep_topic_reply). Sent, the item's count goes up by one and the box closes; the list redraws
 * in its dismiss listener.
 */
public class CommentDialog extends Dialog {
	/**
	 * Fixed at construction: a later change to the adapter does not change what the box comments
	 * on.
	 */
	private final Object item;
	private EditText input;
	protected Fragment fragment;

	public CommentDialog(Context context, SubjectBean subject) {
		super(context, R.style.dialog);
		this.item = subject;
		build();
	}

	public CommentDialog(Context context, Adapter adapter, int position) {
		super(context, R.style.dialog);
		// The item is read once here, so position has to be valid for the adapter at that moment.
		this.item = adapter.getItem(position);
		build();
	}

	/** The list page the box was opened from. */
	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	private void build() {
		LinearLayout root = new LinearLayout(getContext());
		root.setBackgroundColor(0xFFFFFFFF);
		root.setGravity(Gravity.CENTER_VERTICAL);
		root.setMinimumWidth(Util.dip2px(300));
		input = new EditText(getContext());
		input.setHint("说点什么吧");
		// Width 0 with weight 1 gives the input all the width the send button leaves.
		root.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		TextView send = new TextView(getContext());
		send.setText("发送");
		send.setTextColor(0xFFFF8A00);
		int pad = Util.dip2px(12);
		send.setPadding(pad, pad, pad, pad);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed first, so text of only spaces counts as empty.
				send(input.getText().toString().trim());
			}
		});
		root.addView(send);
		setContentView(root);
		// Puts the box at the bottom of the screen instead of the centre.
		getWindow().setGravity(Gravity.BOTTOM);
	}

	void send(String text) {
		// Empty text only shows a tip; no request is made.
		if (TextUtils.isEmpty(text)) {
			Util.showTip("说点什么吧", false);
			return;
		}
		// Without a login the request carries the fixed user id "2".
		String userId = GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2";
		// The text's bytes, in the platform default charset, are sent Base64-encoded in v1 or msg.
		String msg = Base64.encodeToString(text.getBytes(), 0);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (item instanceof SubjectBean) {
			params.add(new BasicNameValuePair("acname", "zenmenia_create_floor"));
			params.add(new BasicNameValuePair("userid", userId));
			params.add(new BasicNameValuePair("subject_id", ((SubjectBean) item).getSubject_id()));
			params.add(new BasicNameValuePair("v1", msg));
			params.add(new BasicNameValuePair("imgurl", ""));
		} else if (item instanceof FloorBean) {
			params.add(new BasicNameValuePair("acname", "zenmenia_create_floor_reply"));
			params.add(new BasicNameValuePair("userid", userId));
			params.add(new BasicNameValuePair("floorid", ((FloorBean) item).getFloor_id()));
			params.add(new BasicNameValuePair("msg", msg));
			params.add(new BasicNameValuePair("friendid", "0"));
		} else if (item instanceof TopicBean) {
			params.add(new BasicNameValuePair("acname", "sep_topic_reply"));
			params.add(new BasicNameValuePair("topicid", ((TopicBean) item).getTopic_id()));
			params.add(new BasicNameValuePair("userid", userId));
			params.add(new BasicNameValuePair("subjectid", ((TopicBean) item).getSubject_id()));
			params.add(new BasicNameValuePair("v1", msg));
		} else {
			// Any other item type returns quietly: no request and no tip.
			return;
		}
		HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true,
				new HttpCallback.HttpCallbackReturnString() {
					@Override
					public void onReceive(String result, String... tags) {
						// The last branch can only see a TopicBean, because send returns before
						// making a request for any other type.
						if (item instanceof SubjectBean) {
							((SubjectBean) item).setSubject_join_count(((SubjectBean) item).getSubject_join_count() + 1);
						} else if (item instanceof FloorBean) {
							((FloorBean) item).setFloor_reply_count(((FloorBean) item).getFloor_reply_count() + 1);
						} else {
							((TopicBean) item).setTopic_reply_count(((TopicBean) item).getTopic_reply_count() + 1);
						}
						Util.showTip("评论成功", false);
						// Closing here is what fires the dismiss listener that redraws the list.
						dismiss();
					}

					@Override
					public void onFail(String error, String... tags) {
					}
				}, getContext(), new String[]{"comment"});
		// Queues the request; the result comes back in onReceive above.
		HttpFactory.getInstance().execRequest(sender);
	}
}
