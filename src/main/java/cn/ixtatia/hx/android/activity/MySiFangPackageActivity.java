/*
 * Hosts the private-package fragment under a hidden action bar. The back button pops fragment
 * back-stack entries first and finishes the activity only when none remain. userId starts as the
 * logged-in user and is replaced only when the intent carries the key "usreId".
 */
package cn.ixtatia.hx.android.activity;

import android.os.Bundle;
import android.view.View;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.PrivatePackageFragment;

public class MySiFangPackageActivity extends BaseActivity {
	
    //我的私房

	public String userId = GlobalApplication.getLoginUserId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_si_fang_package);
		getSupportActionBar().hide();
		
		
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

		// getExtras returns null for an intent without extras, so it is checked before
		// containsKey; the key is looked up exactly as "usreId".
		if (getIntent() != null && getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("usreId")) {
				userId = getIntent().getStringExtra("usreId");
			}
		}

		Bundle bundle = new Bundle();

		// The fragment is added only on a fresh start, since the fragment manager restores it
		// after recreation.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, PrivatePackageFragment.newInstance(bundle)).commit();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
