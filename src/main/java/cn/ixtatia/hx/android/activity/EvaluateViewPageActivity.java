/*
 * Opens a swipeable pager over the topic items passed as "see_items" and starts at "see_position",
 * which defaults to 0. The adapter is built from the fragment manager, the pager, the items and
 * the from_subject flag, and it is not kept in a field. Without see_items the screen finishes.
 */
package cn.ixtatia.hx.android.activity;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.EvaluateViewPageAdapter;
import cn.ixtatia.hx.bean.SeeListBean;

import java.util.ArrayList;

public class EvaluateViewPageActivity extends BaseActivity {

	private ArrayList<SeeListBean.SeeItem> seeItems;
	private ViewPager viewPager;

	private boolean fromSubject = false;

	private int startPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().hasExtra("see_items")) {
			seeItems = (ArrayList) getIntent()
					.getSerializableExtra("see_items");
		} else
			finish();

		fromSubject = getIntent().getBooleanExtra("from_subject", false);
		startPosition = getIntent().getIntExtra("see_position", 0);
		setContentView(R.layout.activity_viewpage);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		new EvaluateViewPageAdapter(getSupportFragmentManager(), viewPager,
				seeItems, fromSubject);

		viewPager.setCurrentItem(startPosition);
	}
}
