/*
 * A full-screen chooser between two editors. It hides the toolbar and the system bars, and
 * selChoice starts the chosen editor with enterType 0 and then finishes.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.R;

public class GIfSelChoiceActivity extends BaseActivity implements View.OnClickListener {
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gif_sel_choice);
		findViewById(R.id.back).setOnClickListener(this);
		hideToolbar();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplied on every resume so the bars stay hidden after returning to this screen.
		hideSystemUi();
	}

	/**
	 * sel_b opens the GIF editor with editor type 1. Any other view opens ZenmeNiaUi with editor type
	 * 0, after setting ZenmeNiaUi.draftMode to 8. The chooser then finishes, so going back skips it.
	 */
	public void selChoice(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.sel_b:
			intent = new Intent(this, ZenmeNiaGifUi.class);
			AppPrefs.setEditorType(1);
			break;
		default:
			ZenmeNiaUi.draftMode = 8;
			intent = new Intent(this, ZenmeNiaUi.class);
			AppPrefs.setEditorType(0);
			break;
		}
        intent.putExtra("enterType", 0);
		this.startActivity(intent);
		finish();
	}
	public void back(View v) {
		finish();
	}

	private void hideSystemUi() {
		try {
			// Applies only above API 14: it hides all bars while keeping the layout stable. KitKat
			// and newer add sticky immersive mode; older versions fall back to low-profile mode.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN;
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
					uiOptions = uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				} else {
					uiOptions = uiOptions | View.SYSTEM_UI_FLAG_LOW_PROFILE;
				}
				getWindow().getDecorView().setSystemUiVisibility(uiOptions);
			}
		} catch (Exception e) {
			e.printStackTrace();
}
}

	@Override
	public void onClick(View v) {
		// Only the back view is handled; other ids are ignored.
		switch(v.getId()){
		case R.id.back:
			back(v);
			break;
		}
		
	}

}
