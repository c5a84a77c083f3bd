/*
 * Signs in with a phone number and password, and links to the registration and password-recovery
 * screens. onCreate wires the views and sets this activity as click listener for both fields, the
 * two buttons and the recovery link. A keyboard listener on the KeyboardLayout, built with this
 * activity, can call movePhoneLayout to shift the input block while the soft keyboard is up. A
 * login click checks both fields, hides the keyboard, shows the loading dialog and starts
 * LoginByPhoneTask, which is given this activity. Registration and recovery are started for
 * result, and a RESULT_OK from either is passed back to the caller and closes this screen.
 */
package cn.ixtatia.hx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.dialog.LoadingDialog;
import cn.ixtatia.hx.util.ActivityJumper;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.util.InputUtil;
import cn.ixtatia.hx.util.ToastUtil;
import cn.ixtatia.hx.ui.view.KeyboardLayout;
import cn.ixtatia.hx.ui.view.KeyboardListener;

public class LoginByPhoneUi extends BaseUi implements View.OnClickListener {
	
	/**
	 * Filled from the two fields on every login click, before they are checked, so they may hold
	 * empty text.
	 */
	String phoneNum;
	String password;
	
	private EditText phoneEdit;
	private EditText passEdit;
	private TextView findPassView;
	
	private KeyboardLayout keyboardLayout;
	
	LinearLayout phoneLayout;
	
	/**
	 * Static, and replaced with a new Handler on every onCreate, so it holds the one made by the
	 * most recently created instance.
	 */
	public static Handler sharedHandler;
	
	LoadingDialog loadingDialog;
	
	/**
	 * Built at construction with this activity; onCreate attaches it to keyboardLayout.
	 */
	private KeyboardListener keyboardListener = new LoginByPhoneKeyboardListener(this);

	/** 软键盘弹出时上移输入区域，收起时复位 */
	void movePhoneLayout(boolean up) {
		// Only the top edge moves: -70 on compact screens, -100 on others, and 0 to restore. With
		// a bottom of 400, a compact screen going up lays the block out from -70 to 400.
		if (AppInfo.isCompactScreen()) {
			if (up) {
				phoneLayout.layout(phoneLayout.getLeft(), -70, phoneLayout.getRight(), phoneLayout.getBottom());
			} else {
				phoneLayout.layout(phoneLayout.getLeft(), 0, phoneLayout.getRight(), phoneLayout.getBottom());
			}
		} else if (up) {
			phoneLayout.layout(phoneLayout.getLeft(), -100, phoneLayout.getRight(), phoneLayout.getBottom());
		} else {
			phoneLayout.layout(phoneLayout.getLeft(), 0, phoneLayout.getRight(), phoneLayout.getBottom());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resize mode makes the window shrink for the soft keyboard instead of panning.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_login_byphone);
		/** 通常的Handler */
		sharedHandler = new Handler();
		((TextView)findViewById(R.id.title)).setText("\u624b\u673a\u53f7\u7801\u767b\u5f55");
		keyboardLayout = (KeyboardLayout)findViewById(R.id.loginKb);
		keyboardLayout.setKeyboardListener(keyboardListener);
		phoneLayout = (LinearLayout) findViewById(R.id.phoneLl);
		
		phoneEdit = (EditText)findViewById(R.id.phoneNum);
		phoneEdit.setOnClickListener(this);
		
		passEdit = (EditText)findViewById(R.id.passNum);
		passEdit.setOnClickListener(this);
		
		findViewById(R.id.loginBtn).setOnClickListener(this);
		findViewById(R.id.regBtn).setOnClickListener(this);
		findPassView = (TextView)findViewById(R.id.findPassTxt);
		findPassView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginBtn://登录
			//判空
			phoneNum = phoneEdit.getText().toString();
			password = passEdit.getText().toString();
			// The phone is checked before the password, so if both are empty only the phone prompt
			// shows. Cancelling first stops repeated taps from queueing toasts.
			if(TextUtils.isEmpty(phoneNum)){
				ToastUtil.cancel(context);
				ToastUtil.show(R.string.tip_input_phone);
				return;
			}
			
			if(TextUtils.isEmpty(password)){
				ToastUtil.cancel(context);
				ToastUtil.show(R.string.tip_pass_not_isnull);
				return;
			}
			InputUtil.hideSoftInput(context, findViewById(R.id.loginBtn));
			
			// A new dialog is made for each attempt, replacing the field's previous value.
			loadingDialog = new LoadingDialog(context, "\u6b63\u5728\u767b\u5f55\uff0c\u7a0d\u540e\u2026");
			loadingDialog.show();
			LoginByPhoneTask registerTask = new LoginByPhoneTask(LoginByPhoneUi.this);
			registerTask.execute();
			
			break;
			
		case R.id.regBtn://注册
			Intent intent = new Intent(context, RegisterUi.class);
			// Request code 17 is one of the two codes that onActivityResult accepts.
			ActivityJumper.start(context, intent, 17);
			break;
			
		case R.id.findPassTxt://找回密码
			Intent intent1 = new Intent(context, RegisterUi.class);
			// Opens the registration screen in recovery mode, prefilled with whatever phone text
			// was typed, even if it is empty.
			intent1.putExtra("is_findpass", true);
			intent1.putExtra("str_phone", phoneEdit.getText().toString());
			
			ActivityJumper.start(context, intent1, 16);
			break;
			
		case R.id.phoneNum:
		case R.id.passNum:
			// Re-applies the resize mode on every tap into either field.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		//注册完成或找回密码完成
		if(resultCode == RESULT_OK && (requestCode == 17 || requestCode == 16)){
			setResult(RESULT_OK, intent);
			this.finish();
		}
	}
	
}
