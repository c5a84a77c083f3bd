/*
 * Shows the my-posts fragment titled "我的贴子" inside the activity_set layout. It copies the intent's
 * "isFromOther" flag (false by default) and "userId" (null when absent) into public fields. The
 * back button simply finishes the activity, and the fragment is added only on a fresh start.
 */
package cn.ixtatia.hx.android.activity;

import android.os.Bundle;
import android.view.View;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.MyPostsFragment;

public class MyTieziActivity extends BaseActivity {

	public boolean isFromOther=false;
	
	public String userId;
	//我的贴子
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new MyPostsFragment()).commit();
		}
		
		isFromOther=getIntent().getBooleanExtra("isFromOther", false);
		userId=getIntent().getStringExtra("userId");

		setBackButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		setTitleText("我的贴子");
	}

}
