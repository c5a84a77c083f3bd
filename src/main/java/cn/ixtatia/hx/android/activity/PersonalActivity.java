/*
 * Shows the personal page by placing a PersonalFragment in the container, with a back button that
 * closes the activity.
 */
package cn.ixtatia.hx.android.activity;

import android.os.Bundle;
import android.view.View;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.PersonalFragment;

public class PersonalActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
			setContentView(R.layout.activity_set);
			
			// After recreation the fragment manager restores the existing fragment, so adding only
			// on first creation avoids two stacked copies.
			if (arg0 == null) {
				getSupportFragmentManager().beginTransaction().add(R.id.container, new PersonalFragment()).commit();
			} 

			/**
			 * 显示返回按钮
			 */
			setBackButton(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		
	}

}
