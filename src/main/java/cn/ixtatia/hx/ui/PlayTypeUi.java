/*
 * A form for creating a topic under a play type. The type name arrives as the "play_type" extra
 * and is shown as the title. It is also compared against four string resources to choose
 * playTypeId 1 to 4. Pressing finish requires a non-empty title and a logged-in user, then shows a
 * loading dialog and runs PublishTopicTask with the title and content. Any RESULT_OK that comes
 * back from a child screen is passed on to this screen's caller, and this screen closes.
 */
package cn.ixtatia.hx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.dialog.LoadingDialog;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.util.InputUtil;
import cn.ixtatia.hx.util.ToastUtil;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.http.bean.RequestUser;

/**类型ui*/
public class PlayTypeUi extends BaseUi implements View.OnClickListener{
	/** 标题 */
	private TextView titleView;
	/**主题*/
	private EditText titleEdit;
	/**内容*/
	private EditText contentEdit;
	LoadingDialog loadingDialog;//上传提示
	RequestUser requestUser;//请求用户
	String playType;//传过来的玩法类型
	/**
	 * Stays 0 when play_type matches none of the four resource strings.
	 */
	int playTypeId;//玩法类型id
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_play);
		playType = (String)getIntent().getSerializableExtra("play_type");
		requestUser = UserManager.getUser(context);
		titleView = (TextView)findViewById(R.id.uiTitle);//标题
		titleView.setText(playType);
		titleEdit = (EditText)findViewById(R.id.titleEdt);//题目
		contentEdit = (EditText)findViewById(R.id.contentEdt);//内容
		
		findViewById(R.id.finishBtn).setOnClickListener(this);
		if(playType.equals(getString(R.string.str_subject_tkx))){
			playTypeId = 1;
		}else if(playType.equals(getString(R.string.str_subject_whh))){
			playTypeId = 2;
		}else if(playType.equals(getString(R.string.str_subject_sbd))){
			playTypeId = 3;
		}else if(playType.equals(getString(R.string.str_subject_sfh))){
			playTypeId = 4;
		}
	}
	
	@Override
	public void onClick(View v){
		int id = v.getId();
		switch(id){
			case R.id.finishBtn:
				String title = titleEdit.getText().toString();
				if(TextUtils.isEmpty(title)){
					ToastUtil.init(context);
					ToastUtil.show("请填写主题…");
					break;
				}
				// The content may be empty; only the title is required.
				String content = contentEdit.getText().toString();
				// The request goes out only when needLogin returns false. Hiding the keyboard
				// first keeps it from covering the loading dialog.
				if(!AppInfo.needLogin(context, requestUser)){//检测用户信息
					InputUtil.hideSoftInput(context, findViewById(R.id.finishBtn));
					loadingDialog = new LoadingDialog(context, "正在完成，稍后…");
					loadingDialog.show();
					new PublishTopicTask(this, title, content).execute();//发送请求
				}
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}
}
