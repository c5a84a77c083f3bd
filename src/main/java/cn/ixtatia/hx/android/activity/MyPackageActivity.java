/*
 * Shows the favorites fragment under the title "我的收藏". The back button pops fragment back-stack
 * entries first and finishes the activity only when none remain.
 */
package cn.ixtatia.hx.android.activity;

import android.os.Bundle;
import android.view.View;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.FavoriteFragment;

public class MyPackageActivity extends BaseActivity {
	//我的收藏
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_package);
		setTitleText("我的收藏");
		setBackButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
					getSupportFragmentManager().popBackStack();
				} else {
					finish();
				}

			}
		});
		Bundle bundle = new Bundle();

		// The fragment is added only on a fresh start; after recreation the fragment manager
		// restores it, so another add would create a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, FavoriteFragment.newInstance(bundle)).commit();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
