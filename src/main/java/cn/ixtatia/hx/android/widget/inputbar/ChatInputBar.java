/*
 * A chat input bar: an inflated layout with a text field, a send button and five tool buttons, all
 * routed through one click handler to the inherited inputBarListener. Typing toggles the send
 * button, and sending clears the field before the listener gets the text. insertText, deleteChar
 * and setInputText let a host such as the emoji menu edit the field from outside. Each listener
 * call is skipped while inputBarListener is null.
 */
package cn.ixtatia.hx.android.widget.inputbar;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.common.StringUtils;

/**
 * 聊天输入栏。
 * 
 * 
 */
public class ChatInputBar extends InputBarBase implements View.OnClickListener {

	private EditText commentEditText;
	private ImageView sendButton;
	private LinearLayout toolBar;
	private View wenziButton;
	private View zuopinButton;
	private View pintuButton;
	private View xianceButton;
	private View biaoqingButton;
	private Context context;

	public ChatInputBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public ChatInputBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChatInputBar(Context context) {
		super(context);
		initView(context, null);
	}

	private void initView(Context ctx, AttributeSet attrs) {
		context = ctx;
		// Inflating with this view as root adds the layout's children to the bar itself, which is
		// what lets the findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.inputbar_group_chat, this);
		commentEditText = (EditText) findViewById(R.id.comment_et);
		sendButton = (ImageView) findViewById(R.id.send_btn);
		toolBar = (LinearLayout) findViewById(R.id.tool_bar);
		zuopinButton = findViewById(R.id.zuopin);
		pintuButton = findViewById(R.id.pintu);
		xianceButton = findViewById(R.id.xiance);
		biaoqingButton = findViewById(R.id.biaoqing);
		wenziButton = findViewById(R.id.wenzi);

		// The bar handles every click itself, and onClick tells the views apart by their id.
		sendButton.setOnClickListener(this);
		wenziButton.setOnClickListener(this);
		zuopinButton.setOnClickListener(this);
		pintuButton.setOnClickListener(this);
		xianceButton.setOnClickListener(this);
		biaoqingButton.setOnClickListener(this);

		// Clicks on the text field are routed too, so the host can react to them, for example by
		// closing the emoji menu.
		commentEditText.setOnClickListener(this);
		commentEditText.requestFocus();
		commentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		commentEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Send is enabled for any non-empty text, even whitespace only; onClick filters
				// that case separately.
				if (!TextUtils.isEmpty(s)) {
					sendButton.setEnabled(true);
				} else {
					sendButton.setEnabled(false);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		commentEditText.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (inputBarListener != null) {
					inputBarListener.onEditTextLongClicked();
				}
				// Returning false leaves the long click unconsumed, so the field's default
				// long-press handling still runs after the listener.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_btn:
			if (inputBarListener != null) {
				// The text is read before the field is cleared so the listener receives what was
				// typed.
				String sendContent = commentEditText.getText().toString();
				// Only the check uses the replaceBlank result; the listener receives sendContent
				// unchanged.
				if (!StringUtils.isEmpty(StringUtils.replaceBlank(sendContent))) {
					// Clearing the field also fires onTextChanged with empty text, which disables
					// the send button again.
					commentEditText.setText("");
					inputBarListener.onSendClicked(sendContent);
				}
			}
			break;

		case R.id.wenzi:
			if (inputBarListener != null) {
				inputBarListener.onWenziClicked();
			}
			break;
		case R.id.biaoqing:
			if (inputBarListener != null) {
				inputBarListener.onBiaoqingClicked();
			}
			break;
		case R.id.xiance:
			if (inputBarListener != null) {
				inputBarListener.onXianceClicked();
			}
			break;
		case R.id.pintu:
			if (inputBarListener != null) {
				inputBarListener.onPintuClicked();
			}
			break;
		case R.id.zuopin:
			if (inputBarListener != null) {
				inputBarListener.onZuopinClicked();
			}
			break;
		case R.id.comment_et:
			if (inputBarListener != null) {
				inputBarListener.onEditTextClicked();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void insertText(CharSequence text) {
		String str = commentEditText.getText().toString();
		if (!TextUtils.isEmpty(text)) {
			// Inserts at the selection start and keeps any selected range rather than replacing
			// it; e.g. with "ab" and the cursor at 1, inserting "X" gives "aXb", while a cursor at
			// or past the end appends.
			int end = commentEditText.getSelectionStart();
			if (end >= str.length()) {
				commentEditText.append(text);
			} else {
				commentEditText.getText().insert(end, text);
			}
		}
	}

	public void setBiaoqingSelect(boolean select) {
		// The selected state marks the emoji toggle as active; the layout sets it when the emoji
		// menu opens or closes.
		biaoqingButton.setSelected(select);
	}

	@Override
	public void deleteChar() {
		// An empty field sends no key event at all.
		if (!TextUtils.isEmpty(commentEditText.getText())) {
			// This sends a single DEL key press through the EditText.
			// It deletes the character before the cursor, the way the soft keyboard would.
			KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0,
					0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
			commentEditText.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onEmojiconMenuHidden() {
	}

	@Override
	public void setInputText(String text) {
		commentEditText.setText(text);
		Editable e = commentEditText.getText();
		// Selects the whole text only when there is some, e.g. range 0 to 5 for "hello", so the
		// next typed character replaces all of it.
		if (e.length() > 0) {
			Selection.setSelection((Spannable) e, 0, e.length());
		}
	}

}
