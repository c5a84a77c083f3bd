/*
 * Serves both the register and the password-recovery flows in one form. The title depends on
 * is_findpass. The code button asks UserRepository to text a code, and the next button starts
 * LoginByPhoneTask with the phone, the code and a loading dialog.
 */
package cn.ixtatia.hx.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.source.UserRepository;
import cn.ixtatia.hx.dialog.LoadingDialog;
import cn.ixtatia.hx.util.ToastUtil;

/**
 * LoginByPhoneUi's 注册 (request 17) and 找回密码 (16, is_findpass, the phone typed there as str_phone): the phone, a
 * code texted by the app's SMS request, then the sign-in LoginByPhoneTask makes; the user goes back as "user_info".
 */
public class RegisterUi extends BaseUi implements View.OnClickListener {
	private EditText phoneEdit;
	private EditText codeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_v1_register);
		((TextView) findViewById(R.id.title)).setText(getIntent().getBooleanExtra("is_findpass", false) ? "找回密码" : "注册");
		phoneEdit = (EditText) findViewById(R.id.phoneNum);
		// Prefills the phone typed on the previous screen. A missing extra leaves the field empty.
		phoneEdit.setText(getIntent().getStringExtra("str_phone"));
		codeEdit = (EditText) findViewById(R.id.codeNum);
		findViewById(R.id.getCodeBtn).setOnClickListener(this);
		findViewById(R.id.nextBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String phone = phoneEdit.getText().toString().trim();
		String code = codeEdit.getText().toString().trim();
		// Any toast still showing is cancelled first, so the new message appears at once.
		ToastUtil.cancel(context);
		// An empty phone stops both buttons, because it is checked before the button id.
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.show(R.string.tip_input_phone);
		} else if (v.getId() == R.id.getCodeBtn) {
			UserRepository.INSTANCE.sendSms(phone).compose(RxSchedulers.<BaseResponse>applySchedulers()).subscribe(new BaseSubscriber<BaseResponse>() {
				@Override
				public void onSuccess(BaseResponse response) {
					ToastUtil.show(R.string.code_send_success);
				}

				@Override
				public void onFailure(String errorCode, String message) {
					// Failures show the message from the response as it is.
					ToastUtil.show(message);
				}
			});
		} else if (TextUtils.isEmpty(code)) {
			// The code is required only for the next button, since asking for a code needs just
			// the phone.
			ToastUtil.show(R.string.code_empty);
		} else {
			LoadingDialog loadingDialog = new LoadingDialog(context, "正在登录，稍后…");
			loadingDialog.show();
			// The dialog is handed to the task so the task can dismiss it when sign-in ends.
			new LoginByPhoneTask(this, phone, code, loadingDialog).execute();
		}
	}
}
