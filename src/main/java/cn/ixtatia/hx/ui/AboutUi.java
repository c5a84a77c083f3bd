/*
 * Shows the about screen with the current version name and hands home and back presses to
 * listeners holding this activity.
 */
package cn.ixtatia.hx.ui;

import android.os.Bundle;
import android.widget.TextView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.AppInfo;

public class AboutUi extends BaseUi {
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_about);
		
		((TextView)findViewById(R.id.title)).setText(R.string.str_about_panda);
		TextView version = (TextView)findViewById(R.id.versionTxt);
		version.setText(getString(R.string.xliff_curr_version, AppInfo.getVersionName(context)));
		findViewById(R.id.homeBtn).setOnClickListener(new AboutHomeClickListener(this));
		// BaseUi.onResume replaces this click listener for AboutUi after onCreate; the long-click
		// listener below stays in place.
		findViewById(R.id.backBtn).setOnClickListener(new AboutBackClickListener(this));
		findViewById(R.id.backBtn).setOnLongClickListener(new AboutBackLongClickListener(this));
	}
	
}
