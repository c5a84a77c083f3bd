package cn.ixtatia.hx.ui;

import android.os.Bundle;

import cn.ixtatia.hx.R;

/** A V1 screen whose code is not in the tree: its title bar with the back button BaseUi binds. */
public class SetUi extends BaseUi {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_v1_screen);
	}
}
