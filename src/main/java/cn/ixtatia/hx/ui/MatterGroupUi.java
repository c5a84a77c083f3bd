/*
 * Hosts a two-page ViewPager and keeps the title and page-1 content in step with the chosen
 * material package. onCreate registers this activity as the static page listener of
 * MatterDownFragment and the select listener of MatterFragment. The callbacks arrive as
 * showElementsPage and onPackageSelected, and onDestroy unregisters them. A package change is
 * applied at once only if page 1 is showing. Otherwise isPackageChanged, then titleNeedsUpdate,
 * defers refreshPackagePage to the next scroll-state change. The last package name is saved to
 * AppPrefs and reloaded into currentPackage on the next create.
 */
package cn.ixtatia.hx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.util.AppPrefs;
import cn.ixtatia.hx.helper.BackHandler;
import cn.ixtatia.hx.http.bean.db.RequestPandaPackage;
import cn.ixtatia.hx.ui.b.MatterDownFragment;
import cn.ixtatia.hx.ui.b.MatterFragment;
import cn.ixtatia.hx.ui.b.MatterLayoutConstants;
import cn.ixtatia.hx.ui.b.MatterPageListener;
import cn.ixtatia.hx.ui.b.MatterSelectListener;

import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

public class MatterGroupUi extends FragmentActivity implements ViewPager.OnPageChangeListener, MatterSelectListener,
        MatterPageListener {
	
	private MatterGroupPagerAdapter pagerAdapter;
	
	public ViewPager viewPager;
	
	/**
	 * Replaced in every onCreate. It is cleared in onDestroy only by the instance still stored in
	 * instance.
	 */
	public static Handler refreshHandler;
	
	private TextView titleView;
	
	public static MatterGroupUi instance;
	/** 当前素材包 */
	private RequestPandaPackage currentPackage;
	
	/**
	 * Starts empty in onCreate. Fragment lookups use titles.get(0) and titles.get(1) as tags, so
	 * it must hold two entries before a package is selected, or get throws
	 * IndexOutOfBoundsException.
	 */
	List<String> titles;
	/** 是否是添加场景背景 */
	boolean isAddSceneBg;
	/** 是否需要选中素材包 */
	private boolean isCheckPkg;
	/** 页面是否需要检测场景数量 */
	boolean isCheckScene;

	/** 之前选中的素材包 */
	private static RequestPandaPackage selectedPackage;
	/** 素材包是否改变 */
	public static boolean isPackageChanged = false;
	
	public Integer currentPage = 0;
	
	public boolean titleNeedsUpdate = false;

	/** Fragment 标签，格式同 FragmentPagerAdapter */
	static String makeFragmentName(int viewId, long id) {
		return "android:switcher:" + viewId + ":" + id;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		refreshHandler = new MatterGroupHandler(MatterGroupUi.this);
		setContentView(R.layout.activity_matter_group);
		
		ApplicationContext.getInstance().addActivity(MatterGroupUi.this);
		
		titles = new ArrayList<String>();
		
		// The lookup may return null, and page 1's title then falls back to the default text.
		currentPackage = net.tsz.afinal.LocalStore.getInstance().findPackage(AppPrefs.getLastPackage(this));
		
		if (getIntent().getSerializableExtra("is_add_scenebg") != null)
			isAddSceneBg = (Boolean) getIntent().getSerializableExtra("is_add_scenebg");
		
		if (getIntent().getSerializableExtra("is_check_pkg") != null)
			isCheckPkg = (Boolean) getIntent().getSerializableExtra("is_check_pkg");
		
		if (getIntent().getSerializableExtra("is_check_scene") != null)
			isCheckScene = (Boolean) getIntent().getSerializableExtra("is_check_scene");

		titleView = (TextView) findViewById(R.id.title);
		
		pagerAdapter = new MatterGroupPagerAdapter(MatterGroupUi.this, getSupportFragmentManager());

		viewPager = (ViewPager) findViewById(R.id.matter_group_viewpager);

		viewPager.addOnPageChangeListener(this);
		
		MatterDownFragment.setPageListener(this);
		MatterFragment.setSelectListener(this);
		
		viewPager.setAdapter(pagerAdapter);
		
		// Opens on page 1 only when the extra asks for a package check and the app-wide flag also
		// holds.
		if(isCheckPkg && ApplicationContext.getInstance().isXyDw()){
			viewPager.setCurrentItem(1);
		}
	}

	@Override
	public final void onPageSelected(int arg0) {
		// Pages other than 0 and 1 leave the title unchanged. A pending package change becomes
		// titleNeedsUpdate only on page 1, and the flag is cleared on every selection.
		switch (arg0) {
			case 0 :
				titleView.setText("\u6211\u7684\u5143\u7d20");
				break;
				
			case 1 :
				titleView.setText(currentPackage == null ? "\u6211\u7684\u4e0b\u8f7d" : currentPackage.getPackageTitle());

				if (isPackageChanged)
					titleNeedsUpdate = true;
				break;
		}
		
		isPackageChanged = false;
		currentPage = arg0;
	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public final void onPackageSelected(RequestPandaPackage entity) {
		// A change is judged by package name, and the first selection (null) always counts. The
		// fragment tagged titles.get(1) is reset if it is a MatterFragment; otherwise the one
		// tagged titles.get(0) is cast and reset.
		if (selectedPackage == null || (!selectedPackage.getPackageName().equals(entity.getPackageName()))) {
			isPackageChanged = true;
			Fragment f = pagerAdapter.activity.getSupportFragmentManager().findFragmentByTag(pagerAdapter.activity.titles.get(1));
			if (f instanceof MatterFragment)
				((MatterFragment) f).reset();
			else
				((MatterFragment) pagerAdapter.activity.getSupportFragmentManager().findFragmentByTag(pagerAdapter.activity.titles.get(0))).reset();
			
			// Refreshes now only if page 1 is showing. Otherwise titleNeedsUpdate makes onPageScrollStateChanged
			// refresh it later.
			if (viewPager.getCurrentItem() == 1) {
				refreshPackagePage(entity);
			}
		}
		
		// Stored, and page 1 selected, even when the package is unchanged.
		selectedPackage = entity;
		selectPage(1, entity);
		titleView.setText(currentPackage == null ? "\u6211\u7684\u4e0b\u8f7d" : entity.getPackageTitle());
		
		// Saved so the next onCreate restores this package as currentPackage.
		AppPrefs.saveLastPackage(this, entity.getPackageName());
	}

	@Override
	public final void onPageScrollStateChanged(int arg0) {
		// Deferred refresh set by onPageSelected. The flag is cleared so the refresh runs once.
		if (titleNeedsUpdate) {
			// Example: a package is picked while page 0 shows. onPackageSelected sets
			// isPackageChanged and moves to page 1, and onPageSelected(1) turns that into
			// titleNeedsUpdate. The next scroll-state change then refreshes with selectedPackage.
			refreshPackagePage(selectedPackage);
		}
		titleNeedsUpdate = false;
	}

	@Override
	public final void showElementsPage() {
		selectPage(0, currentPackage);
	}

	/**
	 * currentPackage is updated for any index, but only 0 and 1 move the pager.
	 */
	private void selectPage(int pageIndex, RequestPandaPackage entity) {
		currentPackage = entity;
		
		switch (pageIndex) {
			case 0 :
				viewPager.setCurrentItem(0);
				break;
				
			case 1 :
				viewPager.setCurrentItem(1);
				break;
		}
		
	}

	/** 让素材页显示指定素材包 */
	private void refreshPackagePage(RequestPandaPackage entity) {
		// Nothing happens when no fragment has the titles.get(1) tag.
		Fragment f = pagerAdapter.activity.getSupportFragmentManager().findFragmentByTag(pagerAdapter.activity.titles.get(1));
		if (f != null) {
			if (f instanceof MatterFragment)
				((MatterFragment) f).showPackage(entity);
			else
				((MatterFragment) pagerAdapter.activity.getSupportFragmentManager().findFragmentByTag(pagerAdapter.activity.titles.get(0))).showPackage(entity);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		 // A Back key-down is handed to BackHandler, which is first initialized with this
		 // activity, and is consumed. The key-up and all other keys go to super.
		 if( KeyEvent.KEYCODE_BACK == event.getKeyCode()){
			 if(event.getAction() == KeyEvent.ACTION_UP){
				return super.dispatchKeyEvent(event);
			 } else {
			    BackHandler.init(MatterGroupUi.this);
			    BackHandler.handle();
			 } 
		 }else{
			return super.dispatchKeyEvent(event);
		 }
		return true;
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
        // The static layout values are copied into the application context so they outlive this
        // activity.
        ApplicationContext.getInstance().setElementPos(MatterLayoutConstants.elementPos);
        ApplicationContext.getInstance().setElementTop(MatterLayoutConstants.elementTop);
		ApplicationContext.getInstance().getActivityList().remove(MatterGroupUi.this);
		// Only the instance still registered clears the statics. An older instance destroyed after
		// a newer one was created leaves the newer listeners and handler in place. Passing null
		// removes every pending callback and message.
		if (instance == MatterGroupUi.this) {
			MatterDownFragment.setPageListener(null);
			MatterFragment.setSelectListener(null);
			if (refreshHandler != null)
				refreshHandler.removeCallbacksAndMessages(null);
			refreshHandler = null;
			instance = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each service's onPause is paired with its onResume below under the same check.
		if (AppInfo.isStatDisabled(MatterGroupUi.this) == false) {
			com.umeng.analytics.MobclickAgent.onPause(MatterGroupUi.this);
			StatService.onPause(MatterGroupUi.this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AppInfo.isStatDisabled(MatterGroupUi.this) == false) {
			com.umeng.analytics.MobclickAgent.onResume(MatterGroupUi.this);
			StatService.onResume(MatterGroupUi.this);
		}
	}
}
