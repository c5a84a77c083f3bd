package cn.ixtatia.hx.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.ixtatia.hx.http.bean.RequestUser;

/**
 * The comment bar under a comment list: a text field and a send button. The bar on screen is
 * instance; what is sent goes to the listener set last, with the user being
 * replied to (after replyTo) or null.
 */
public class EmojiView extends LinearLayout implements View.OnClickListener {
	public static EmojiView instance;
	private static OnCommentListener commentListener;
	private static EmojiInputListener inputListener;
	private final EditText editText;
	private RequestUser replyUser;
	private String hint = "";

	public EmojiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		editText = new EditText(context);
		editText.setSingleLine(true);
		addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(context);
		send.setText("发送");
		send.setOnClickListener(this);
		addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		instance = this;
	}

	public static void setCommentListener(OnCommentListener listener) {
		commentListener = listener;
		inputListener = null;
	}

	public static void setListener(EmojiInputListener listener) {
		inputListener = listener;
		commentListener = null;
	}

	public void setHint(String hint) {
		this.hint = hint;
		editText.setHint(hint);
	}

	/** The next comment answers that user. */
	public void replyTo(String username) {
		replyUser = new RequestUser();
		replyUser.setUsername(username);
		editText.setHint("回复" + username + "：");
		showInput();
	}

	public void showInput() {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, 0);
		}
	}

	/** Back while replying drops the reply; true when back was used up here. */
	public boolean handleBack() {
		if (replyUser == null) {
			return false;
		}
		replyUser = null;
		editText.setHint(hint);
		return true;
	}

	@Override
	public void onClick(View v) {
		String text = editText.getText().toString();
		if (TextUtils.isEmpty(text)) {
			return;
		}
		if (commentListener != null) {
			commentListener.replyToUser(replyUser, text);
		}
		if (inputListener != null) {
			inputListener.onSend(replyUser, text);
		}
		editText.setText("");
		replyUser = null;
		editText.setHint(hint);
	}
}
