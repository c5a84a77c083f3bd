/*
 * Shows a three-page swipeable introduction, then hands off to ShouYeActivity. onCreate inflates
 * one view per entry of guideLayouts into guideViews and wires a tap on each page. It then gives
 * that list to a ViewPager through GuidePagerAdapter, which adds and removes those same view
 * objects rather than building new ones. Tapping the first two pages advances the pager, and
 * tapping the third closes the guide, starting ShouYeActivity unless the launch intent set
 * "finish" to true.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;

import java.util.ArrayList;

/**
 * Suppresses warnings for the View-container overloads of instantiateItem, destroyItem,
 * startUpdate and finishUpdate, which PagerAdapter marks deprecated.
 */
@SuppressWarnings("deprecation")
public class GuideViewActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_layout);
		getSupportActionBar().hide();
		inflater = getLayoutInflater();
		guideViews = new ArrayList<View>();
		for(int i = 0;i < guideLayouts.length;i++) {
			RelativeLayout vi = (RelativeLayout) inflater.inflate(guideLayouts[i], null);
			guideViews.add(vi);
			// Index 2 is the last of the three pages; on every page the tap target is the layout's
			// child at index 0.
			if(i == 2) {
				vi.getChildAt(0).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						showGuide = false;
						Intent intent = new Intent();
						intent.setClass(GlobalApplication.getInstance(), ShouYeActivity.class);
						// The intent is started from the application context rather than this
						// activity, and Android requires FLAG_ACTIVITY_NEW_TASK for that.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// With "finish" true the guide closes without starting the home screen.
						if(!GuideViewActivity.this.getIntent().getBooleanExtra("finish", false)) {
							GlobalApplication.getInstance().startActivity(intent);
						}
						finish();
					}
				});
			}
			if(i == 0) {
				vi.getChildAt(0).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// pager is assigned only after this loop, but it is read only on a click,
						// after onCreate has returned.
						pager.setCurrentItem(1);
					}
				});
			}
			if(i == 1) {
				vi.getChildAt(0).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						pager.setCurrentItem(2);
					}
				});
			}
		}
		pager = (ViewPager)findViewById(R.id.guidePages);
		pager.setAdapter(new GuidePagerAdapter());
		// With three pages, a limit of 4 keeps every page attached once created, so destroyItem is
		// not reached during normal swiping.
		pager.setOffscreenPageLimit(4);
	}

	class GuidePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return guideViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(guideViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(guideViews.get(position));
			return guideViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null here and ignoring restoreState means the adapter contributes no saved
			// state of its own.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	private ViewPager pager;
	private ArrayList<View> guideViews;
	private LayoutInflater inflater;
	private int[] guideLayouts = new int[] {
			R.layout.guide_first,
			R.layout.guide_second, 
			R.layout.guide_third};
	private Handler handler = new Handler();
	boolean showGuide = true;
	int pageIndex = 0;
}
