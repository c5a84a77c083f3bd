package cn.ixtatia.hx.ui;

import android.os.Bundle;

import cn.ixtatia.hx.R;

/** The V1 editor, whose code is not in the tree: its title bar with the back button BaseUi binds. */
public class ZenmeNiaUi extends BaseUi {
	/** The editor on screen, for the publish page that shows its picture. */
	public static ZenmeNiaUi instance;
	private String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_v1_screen);
		instance = this;
	}

	/** The picture the editor saved; none while nothing was made. */
	public String getImagePath() {
		return imagePath;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
}
