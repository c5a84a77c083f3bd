/*
 * Hosts a UserListFragment for a list chosen by a "type" value and a topic id, both taken from the
 * intent and kept through recreation by saved state. Type 0 also reports page start and end to
 * Umeng analytics.
 */
package cn.ixtatia.hx.android.activity;

import android.os.Bundle;
import android.view.View;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.UserListFragment;

import com.umeng.analytics.MobclickAgent;

public class UserListActiviy extends BaseActivity {
	private int listType;
	private String topicId;

	@Override
	public void onResume() {
		super.onResume();
		// Start and end are both gated on type 0, so the analytics calls stay paired.
		if (listType == 0)
			MobclickAgent.onPageStart("点赞列表");
	}

	@Override
	public void onPause() {
		super.onPause();
		if (listType == 0)
			MobclickAgent.onPageEnd("点赞列表");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_list_activiy);
		getSupportActionBar().hide();
		// getExtras() must be non-null here; a missing "type" reads as 0.
		listType = getIntent().getExtras().getInt("type");
		// After recreation the saved values override the intent's.
		if(savedInstanceState != null && savedInstanceState.containsKey("type")) {
			listType = savedInstanceState.getInt("type");
		}
		topicId = getIntent().getExtras().getString("topicId");
		if(savedInstanceState != null && savedInstanceState.containsKey("topicId")) {
			topicId = savedInstanceState.getString("topicId");
		}
		Bundle b = new Bundle();
		b.putInt("type", listType);
		b.putString("topicId", topicId);
		setBackButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Back calls popBackStack() while getBackStackEntryCount() is non-zero and finishes the activity only at
				// zero.
				if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
					getSupportFragmentManager().popBackStack();
				} else {
					finish();
				}
			}
		});
		// The fragment is added only on first creation; after recreation the restored one is kept
		// rather than duplicated.
		if (savedInstanceState == null)
		getSupportFragmentManager()
		.beginTransaction()
		.add(
				R.id.container,
				UserListFragment.newInstance(b))
				.commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("type", listType);
		outState.putString("topicId", topicId);
		super.onSaveInstanceState(outState);
	}
}
