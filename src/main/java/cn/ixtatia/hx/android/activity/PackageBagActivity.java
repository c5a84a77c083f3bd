/*
 * Shows sticker packages as a ViewPager with a tab strip, one PackageTypeFragment per category.
 * onCreate builds the four categories (ids 1, 2, 3 and 16) locally, so the loading and error
 * layouts are hidden right away. onReceive rebuilds the same list and adapter. onFail shows the
 * error layout with the server's "desc" text when it can parse one. setResultAndFinish closes the
 * screen with result code 66 and the given intent.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.PackageTypeFragment;
import cn.ixtatia.hx.android.widget.astuetz.PagerSlidingTabStrip;
import cn.ixtatia.hx.bean.PkgTypeListBean;
import cn.ixtatia.hx.util.http.HttpCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageBagActivity extends BaseActivity implements
		HttpCallback.HttpCallbackReturnString {

	private LinearLayout noIntentLayout;
	private LinearLayout loadingLayout;
	private TextView netErrorText;

	private PagerSlidingTabStrip tabStrip;

	private ViewPager viewPager;

	/**
	 * Read by every TypeFragmentAdapter method on each call, so it must hold its list before an
	 * adapter is set on the pager.
	 */
	PkgTypeListBean typeListBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_bag);

		setBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		noIntentLayout = (LinearLayout) findViewById(R.id.no_intent_layout);
		loadingLayout = (LinearLayout) findViewById(R.id.loading);
		netErrorText = (TextView) noIntentLayout.findViewById(R.id.net_error_tv);
		
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.home_page_tabs);
		viewPager = (ViewPager) findViewById(R.id.viewpage);

		setTitleText("贴纸背包");

		ImageView load_img = (ImageView) loadingLayout
				.findViewById(R.id.load_progress);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate);
		anim.setInterpolator(new LinearInterpolator());
		// Linear interpolation keeps the loading spinner turning at a steady speed.
		load_img.setAnimation(anim);

		typeListBean = new PkgTypeListBean();
		ArrayList<PkgTypeListBean.Type> typeList = new ArrayList<PkgTypeListBean.Type>();
		// Type is an inner class, so each instance is created through the typeListBean outer
		// instance.
		PkgTypeListBean.Type type = typeListBean.new Type();
		type.setId(1);
		type.setShowname("萌");

		PkgTypeListBean.Type type2 = typeListBean.new Type();
		type2.setId(2);
		type2.setShowname("贱");

		PkgTypeListBean.Type type3 = typeListBean.new Type();
		type3.setId(3);
		type3.setShowname("暴");

		PkgTypeListBean.Type type4 = typeListBean.new Type();
		type4.setId(16);
		type4.setShowname("烩");

		typeList.add(type);
		typeList.add(type2);
		typeList.add(type3);
		typeList.add(type4);
		typeListBean.setList(typeList);
		TypeFragmentAdapter adapter = new TypeFragmentAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// The tab strip is bound after the adapter is set, so it can read the page titles from the
		// adapter.
		tabStrip.setViewPager(viewPager);
		
		loadingLayout.setVisibility(View.GONE);
		noIntentLayout.setVisibility(View.GONE);
	}

	@Override
	public void onReceive(String result, String... params) {
		
		// The result string is not read; the same fixed categories and a fresh adapter are
		// installed.
		typeListBean = new PkgTypeListBean();
		ArrayList<PkgTypeListBean.Type> typeList = new ArrayList<PkgTypeListBean.Type>();
		PkgTypeListBean.Type type = typeListBean.new Type();
		type.setId(1);
		type.setShowname("萌");

		PkgTypeListBean.Type type2 = typeListBean.new Type();
		type2.setId(2);
		type2.setShowname("贱");

		PkgTypeListBean.Type type3 = typeListBean.new Type();
		type3.setId(3);
		type3.setShowname("暴");

		PkgTypeListBean.Type type4 = typeListBean.new Type();
		type4.setId(16);
		type4.setShowname("烩");

		typeList.add(type);
		typeList.add(type2);
		typeList.add(type3);
		typeList.add(type4);
		typeListBean.setList(typeList);
		TypeFragmentAdapter adapter = new TypeFragmentAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		tabStrip.setViewPager(viewPager);

		loadingLayout.setVisibility(View.GONE);
		noIntentLayout.setVisibility(View.GONE);
		
	}

	@Override
	public void onFail(String result, String... params) {
		// A null or empty result leaves the previous error text in place, but the error layout is
		// still shown. For example, {"desc":"x"} shows "  x", while a body that contains "desc"
		// but is not valid JSON falls back to the default message.
		if (result != null && !"".equals(result)) {
			if (result.contains("desc")) {
				try {
					JSONObject json = new JSONObject(result);
					netErrorText.setText("  "+json.getString("desc"));
				} catch (JSONException e) {
					netErrorText.setText("  花熊抽风一会，稍后再试！");
					e.printStackTrace();
				}
			} else {
				netErrorText.setText("  花熊抽风一会，稍后再试！");
			}
		}
		loadingLayout.setVisibility(View.GONE);
		noIntentLayout.setVisibility(View.VISIBLE);
	}

	public void setResultAndFinish(Intent intent) {
		// Code 66 is the result code the caller receives with the given intent.
		setResult(66, intent);
		finish();
	}

	/**
	 * Creates a PackageTypeFragment per page and passes the category id as "type"; for example,
	 * position 3 gets type 16.
	 */
	public class TypeFragmentAdapter extends FragmentStatePagerAdapter {

		public TypeFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return typeListBean.getList().get(position).getShowname();
		}

		@Override
		public int getCount() {
			return typeListBean.getList().size();
		}

		@Override
		public Fragment getItem(int position) {
			Bundle bundle = new Bundle();
			bundle.putInt("type", typeListBean.getList().get(position).getId());
			PackageTypeFragment fragment = PackageTypeFragment.newInstance(bundle);
			return fragment;
		}
	}
}
