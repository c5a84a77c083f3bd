/*
 * The final step before publishing a drawing described by the "zenmenia-ui" extra. It shows a
 * thumbnail of ZenmeNiaUi's current image, takes a caption, and lets the user toggle Sina Weibo,
 * Qzone and WeChat Moments sharing through PublishCheckListener. The next button's
 * PublishNextListener leads to the static publish. That method either starts PublishThread behind
 * a loading dialog or returns the data, progress count and share choices to the caller through
 * setResult. A Weibo SSO handler, once assigned, receives activity results for authorisation.
 */
package cn.ixtatia.hx.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.model.zenmenia.ZenmeniaUiData;
import cn.ixtatia.hx.dialog.LoadingDialog;
import cn.ixtatia.hx.http.model.ZenmeniaElement;
import cn.ixtatia.hx.ui.view.KeyboardLayout;
import cn.ixtatia.hx.ui.view.KeyboardListener;
import cn.ixtatia.hx.util.BitmapUtil;
import cn.ixtatia.hx.util.PathConfig;

import com.sina.weibo.sdk.auth.AuthInfo;

import java.util.List;

/**发布页面*/
public class PublishUi extends BaseUi{
	public String tag = "PublishUi";
	
	/**缩略图*/
	private ImageView thumbnailView;
	EditText aboutPandaEdit;
	/**发布到新浪微博*/
	ImageView sinaCheck;
	/**发布到空间*/
	ImageView qzoneCheck;
	/**发布到朋友圈*/
	ImageView pyqCheck;
	private Button nextButton;
	private KeyboardLayout keyboardLayout;
	private KeyboardListener keyboardListener = new PublishKeyboardListener(this);
	LinearLayout changeView;
	RelativeLayout.LayoutParams layoutParams;
	
	boolean isImageSet;
	/**缩略图*/
	Bitmap thumbnail;
	boolean isShareSina;
	boolean isShareQzone;
	boolean isSharePyq;
	String title;
	
	/** 点达 流程*/
	int progress = 2;
	
	LoadingDialog progressDialog;
	
	List<Activity> activities;
	/**是否立即发布*/
	boolean isNowPublish;
	
	/**新浪微博授权api*/
	com.sina.weibo.sdk.auth.sso.SsoHandler weiboAuth;
	AuthInfo weiboSsoInfo ;
	/**作品基本信息*/
	ZenmeniaUiData zenmeniaData;
	/**是否有参加主题*/
	private boolean isVisitSubject;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_publish_ui);
		if(getIntent().getSerializableExtra("is_visit_subject") != null){
			isVisitSubject = (Boolean)getIntent().getSerializableExtra("is_visit_subject");
		}
		if(getIntent().getSerializableExtra("is_now_publish") != null){
			isNowPublish = (Boolean)getIntent().getSerializableExtra("is_now_publish");
		}
		zenmeniaData = (ZenmeniaUiData)getIntent().getSerializableExtra("zenmenia-ui");
		activities = ApplicationContext.getInstance().getActivityList();
		// The AuthInfo holds the app key, redirect URL and requested permission scopes that the
		// Weibo SDK uses for single sign-on.
		weiboSsoInfo = new AuthInfo(PublishUi.this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		
		keyboardLayout = (KeyboardLayout)findViewById(R.id.publishKb);
		keyboardLayout.setKeyboardListener(keyboardListener);
		changeView = (LinearLayout)findViewById(R.id.changeView);
		layoutParams = (RelativeLayout.LayoutParams)changeView.getLayoutParams();
		thumbnailView = (ImageView)findViewById(R.id.thumbnailImg);//题目缩略图
		// ZenmeNiaUi.instance must be set when this page opens. A null or recycled bitmap leaves the
		// default image.
		thumbnail = BitmapUtil.loadBitmap(ZenmeNiaUi.instance.getImagePath());
		if(thumbnail != null && !thumbnail.isRecycled()){
			thumbnailView.setImageBitmap(thumbnail);
		}
		
		sinaCheck = (ImageView)findViewById(R.id.sinaCb);
		qzoneCheck = (ImageView)findViewById(R.id.qzoneCb);
		pyqCheck = (ImageView)findViewById(R.id.pyqCb);
		sinaCheck.setOnClickListener(checkClickListener);
		qzoneCheck.setOnClickListener(checkClickListener);
		pyqCheck.setOnClickListener(checkClickListener);
		
		aboutPandaEdit = (EditText)findViewById(R.id.id_about_panda);
		aboutPandaEdit.setOnTouchListener(new AboutPandaTouchListener(this));
		nextButton = (Button)findViewById(R.id.nextBtn);
		nextButton.setOnClickListener(nextClickListener);
		// When the drawing belongs to a topic, the next button reads as joining that topic.
		if(isVisitSubject){
			nextButton.setText("参与画题");
		}
	}
	
	/**发布作品：立即发布或把发布信息返回给上一页*/
	static void publish(PublishUi ui){
		String coverPath = ui.zenmeniaData.getCoverPath();
		String dataPath = ui.zenmeniaData.getDataPath();
		List<ZenmeniaElement> elements = ui.zenmeniaData.getElements();
		// Adds to the current value rather than resetting it. For example, 3 elements with both a
		// cover and a data path give 2 + 3 + 1 + 1 = 7.
		ui.progress = elements.size() + ui.progress;
		if(coverPath != null){
			ui.progress++;
		}
		// This condition holds exactly when dataPath is non-null, whatever coverPath is.
		if(coverPath == null && dataPath != null || coverPath != null && dataPath != null){
			ui.progress++;
		}
		ui.title = ui.aboutPandaEdit.getText().toString();
		// Immediate publishing runs PublishThread off the UI thread behind a dialog. Otherwise
		// nothing is uploaded here, and the caller receives everything needed to publish.
		if(ui.isNowPublish){
			ui.progressDialog = new LoadingDialog(ui.context, "正在发布，请稍候…");
			ui.progressDialog.show();
			new PublishThread(ui).start();
		}else{
			Intent intent = new Intent();
			intent.putExtra("progress", ui.progress);
			intent.putExtra("zenmenia-ui", ui.zenmeniaData);
			intent.putExtra("title", ui.title);
			intent.putExtra("flag", "0");
			// The thumbnail is written to share.jpg under PathConfig.rootPath only for Sina or
			// Moments sharing; a Qzone-only choice gets no file_path extra.
			if(ui.isShareSina || ui.isSharePyq){
				intent.putExtra("file_path",
						BitmapUtil.saveBitmap(ui.thumbnail, PathConfig.rootPath + "/share.jpg").getPath());
			}
			intent.putExtra("is_share_sina", ui.isShareSina);
			intent.putExtra("is_share_qzone", ui.isShareQzone);
			intent.putExtra("is_share_pyq", ui.isSharePyq);
			ui.setResult(RESULT_OK, intent);
			ui.finish();
		}
	}
	
	/**点击选择分享平台*/
	private android.view.View.OnClickListener checkClickListener = new PublishCheckListener(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// weiboAuth stays null until an authorisation starts; only then are results forwarded so
		// the Weibo SDK can finish signing in.
		if(weiboAuth != null){//新浪认证
			weiboAuth.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	private View.OnClickListener nextClickListener = new PublishNextListener(this);
}
