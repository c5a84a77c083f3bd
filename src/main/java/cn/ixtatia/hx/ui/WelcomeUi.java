/*
 * Shows a name and a head image taken from the "reg_name" and "reg_header" extras, then starts
 * WelcomeDelayTask on a new thread. The back key is consumed, so the screen cannot be left with
 * back.
 */
package cn.ixtatia.hx.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.BitmapUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 欢迎页
 *
 */
public class WelcomeUi extends BaseUi {
	
	private String headerUrl;
	
	private String userName;
	
	private ImageView headImage;
	
	private TextView nameText;
	
	private DisplayImageOptions imageOptions;
	
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_ui);
		imageLoader=ApplicationContext.getInstance().getImageLoader();
		imageOptions=ApplicationContext.getInstance().headOptions;
		// Each extra is read as Serializable and cast to String. A missing extra leaves its field
		// null, and a value that is not a String throws ClassCastException.
		if(getIntent().getSerializableExtra("reg_header")!=null)
			headerUrl=(String)getIntent().getSerializableExtra("reg_header");
		if(getIntent().getSerializableExtra("reg_name")!=null)
			userName=(String)getIntent().getSerializableExtra("reg_name");
		headImage=(ImageView)findViewById(R.id.regHeader);
		nameText=(TextView)findViewById(R.id.regName);
		// Names longer than five characters are cut, so "abcdefg" shows as "abcde…". A null name
		// sets null text.
		if(!TextUtils.isEmpty(userName) && userName.length() > 5){
			nameText.setText(userName.substring(0, 5)+"…");
		}else
			nameText.setText(userName);
		if(!TextUtils.isEmpty(headerUrl)){
			if(headerUrl.contains("http://") || headerUrl.contains("https://"))
				imageLoader.displayImage(headerUrl, headImage,
						imageOptions);
			else
				headImage.setImageBitmap(BitmapUtil.toHeadBitmap(BitmapFactory.decodeFile(headerUrl)));
		}
		// WelcomeDelayTask gets this screen and runs off the UI thread.
		new Thread(new WelcomeDelayTask(this)).start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported as handled, and every other key goes to the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}

}
