package cn.ixtatia.hx.android.widget.inputbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

/**
 * Base of the chat input bar: holds the bar's listener and hides the soft keyboard; subclasses
 * edit the text.
 */
public abstract class InputBarBase extends RelativeLayout {

	/** Null until setInputBarListener is called, so every use checks it. */
	protected InputBarListener inputBarListener;
	protected InputMethodManager inputManager;

	public InputBarBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public InputBarBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public InputBarBase(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/** hide the soft keyboard */
	public void hideKeyboard() {
		inputManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void setInputBarListener(InputBarListener listener) {
		this.inputBarListener = listener;
	}

	/** insert text at the cursor */
	public abstract void insertText(CharSequence text);

	/** delete the character before the cursor */
	public abstract void deleteChar();

	/** called when the emojicon menu was hidden */
	public abstract void onEmojiconMenuHidden();

	/** replace the text */
	public abstract void setInputText(String text);

	public interface InputBarListener {

		void onSendClicked(String content);

		void onWenziClicked();

		void onBiaoqingClicked();

		void onXianceClicked();

		void onPintuClicked();

		void onZuopinClicked();

		void onEditTextClicked();

		void onEditTextLongClicked();
	}
}
