/*
 * Collects free-text feedback and a contact field, and adjusts the layout through a keyboard
 * listener. The next button submits the text in a background SubmitFeedbackTask after showing a
 * toast.
 */
package cn.ixtatia.hx.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.ToastUtil;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.ui.view.KeyboardLayout;
import cn.ixtatia.hx.ui.view.KeyboardListener;

/**
 * 意见反馈页面
 */
public class FeedBackUi extends BaseUi implements View.OnClickListener {

	TextView textCountView;
	EditText feedbackEdit;
	EditText contactEdit;
	private KeyboardLayout keyboardLayout;
	/**
	 * Field initialisers run at construction, so this listener and feedbackTextWatcher exist
	 * before onCreate attaches them, even though the watcher is declared further down.
	 */
	private KeyboardListener keyboardListener = new FeedBackKeyboardListener(this);
	FrameLayout changeView;
	RequestUser currentUser;
    boolean isSubmitting = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back_ui);
		currentUser = UserManager.getUser(context);
		((TextView)findViewById(R.id.title)).setText("意见反馈");
		//添加键盘动态布局
		keyboardLayout = (KeyboardLayout)findViewById(R.id.feedBackKb);
		keyboardLayout.setKeyboardListener(keyboardListener);
		changeView = (FrameLayout)findViewById(R.id.changeView);
		textCountView = (TextView)findViewById(R.id.txtSize);
		feedbackEdit = (EditText)findViewById(R.id.feedBackEdt);
		feedbackEdit.addTextChangedListener(feedbackTextWatcher);
		feedbackEdit.setTextColor(Color.parseColor("#333333"));
		contactEdit = (EditText)findViewById(R.id.lxfsEdt);
		findViewById(R.id.homeBtn).setOnClickListener(this);
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.nextBtn).setOnClickListener(this);
	}
	
	TextWatcher feedbackTextWatcher = new FeedBackTextWatcher(this);
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.homeBtn:
			// Home finishes with RESULT_OK for the caller to read.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.backBtn:
			finish();
			break;
		case R.id.nextBtn:
			String feedback = feedbackEdit.getText().toString();
			// Empty text stops here with a prompt and nothing is sent; any non-empty text, even
			// spaces only, is submitted.
			if (TextUtils.isEmpty(feedback)) {
				// ToastUtil is initialised with this context before each message.
				ToastUtil.init(context);
				ToastUtil.show("请填写您的宝贵意见…");
				return;
			}
			ToastUtil.init(context);
			ToastUtil.show("您的宝贵意见正在提交中…");
			// The task gets the text as read at the moment of the tap.
			new SubmitFeedbackTask(this, feedback).execute(new Void[]{});
			break;
		}
		
	}

}
