/*
 * Shows a menu with four buttons that lead to different kinds of question screens. Three of them
 * open PlayTypeUi through ActivityJumper with request code 67, passing a title string. The fourth
 * opens ZenmeNiaUi with a type number and a flag. When a started screen reports RESULT_OK, this
 * screen passes RESULT_OK to its own caller and closes.
 */
package cn.ixtatia.hx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.ActivityJumper;

/**
 * 创作界面
 */
public class SubjectTypeUi extends BaseUi implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_type);
		((TextView) findViewById(R.id.title)).setText(R.string.str_subject_qi);
		findViewById(R.id.freePlay).setOnClickListener(this);
		findViewById(R.id.clonePlay).setOnClickListener(this);
		findViewById(R.id.picTcPlay).setOnClickListener(this);
		findViewById(R.id.mySelfPlay).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so a RESULT_OK from any child screen closes this one.
		if (resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * 启动就有一类题目
	 * @param playType 标题
	 */
	private void startPlayType(String playType){
		Intent intent = new Intent(context, PlayTypeUi.class);
		// The type is sent as the localized string text itself, so the receiver gets whatever the
		// current string resource holds.
		intent.putExtra("play_type",playType);
		ActivityJumper.INSCANCE.startActivityForResult(context, intent,
                67);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.freePlay:
				startPlayType(getString(R.string.str_subject_tkx));
			break;
		case R.id.clonePlay:
            startPlayType(getString(R.string.str_subject_whh));
			break;
		case R.id.picTcPlay:
            Intent intent3=new Intent(context,ZenmeNiaUi.class);
            // This branch opens ZenmeNiaUi directly with type 5 and is_zhizuo set to true, and
            // does not go through startPlayType.
            intent3.putExtra("zenmenia_type",5);
            intent3.putExtra("is_zhizuo",true);
            ActivityJumper.INSCANCE.startActivity(context, intent3);
			break;
		case R.id.mySelfPlay:
            startPlayType(getString(R.string.str_subject_sfh));
			break;

		default:
			break;
		}
	}
}
