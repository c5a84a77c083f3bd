/*
 * Hosts a subject detail fragment for the SeeBean passed as "see", and finishes when that extra is
 * absent. show_type, which defaults to 2, is handed to SubjectFragment.newInstance;
 * EvaluateActivity passes 1. The fragment is added only on first creation, because the fragment
 * manager restores it when the activity is re-created.
 */
package cn.ixtatia.hx.android.activity;

import android.os.Bundle;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.SubjectFragment;
import cn.ixtatia.hx.bean.SeeBean;

/**
 * 
 * 专题详情
 */
public class SubjectActivity extends BaseActivity {

	public SeeBean see;

	private int showType = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_fragment);
		if (getIntent() != null && getIntent().hasExtra("see"))
			see = (SeeBean) getIntent().getSerializableExtra("see");
		else
			finish();
		showType = getIntent().getIntExtra("show_type", 2);
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, SubjectFragment.newInstance(showType))
					.commit();
		}
	}

}
