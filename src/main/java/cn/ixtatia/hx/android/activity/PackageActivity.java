/*
 * Hosts a PackageGridFragment in R.id.container and passes it the int "type" taken from the intent
 * or from saved state. When type is -1, the title is 我的收藏 and the action bar stays visible; any
 * other value hides the action bar.
 */
package cn.ixtatia.hx.android.activity;

import android.os.Bundle;
import android.view.View;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.PackageGridFragment;

public class PackageActivity extends BaseActivity {

	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() must be non-null, so the caller has to supply "type".
		type = getIntent().getExtras().getInt("type");

		if (savedInstanceState != null
				&& savedInstanceState.containsKey("type")) {
			type = savedInstanceState.getInt("type");
		}

		setContentView(R.layout.activity_package);
		if (type != -1) {
			setTitleText("贴纸达人");
			getSupportActionBar().hide();
		} else {
			setTitleText("我的收藏");
		}

		setBackButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back pops a fragment off the back stack first and finishes only when the stack
				// is empty.
				if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
					getSupportFragmentManager().popBackStack();
				} else {
					finish();
				}
			}
		});

		Bundle bundle = new Bundle();
		bundle.putInt("type", type);

		// The fragment is added only on first creation; after recreation the fragment manager
		// restores it, so adding again would duplicate it.
		if (savedInstanceState == null) {
			PackageGridFragment fragment = PackageGridFragment.newInstance(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("type", type);
		super.onSaveInstanceState(outState);
	}
}
