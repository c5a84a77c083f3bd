/*
 * Screen with a search box above a tab strip bound to a ViewPager fed by MatterDownPagerAdapter.
 * Pressing Enter in the box opens SearchElementUi with the query, and an empty query only shows a
 * toast. The close button and a Back key-down both post an empty message to
 * MatterDownFragment.handler, if one is set, before finishing. The activity adds itself to
 * ApplicationContext's activity list on create and removes itself on destroy. It reports pause and
 * resume to two analytics services unless statistics are disabled.
 */
package cn.ixtatia.hx.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.ActivityJumper;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.util.ToastUtil;
import cn.ixtatia.hx.ui.b.MatterDownFragment;

import cn.ixtatia.hx.android.widget.astuetz.PagerSlidingTabStrip;
import com.tencent.stat.StatService;

public class MatterDownUi extends FragmentActivity implements View.OnKeyListener {
	
	EditText searchEdit;
	
	private androidx.fragment.app.FragmentPagerAdapter pagerAdapter;
	
	private PagerSlidingTabStrip pagerTabs;
	
	private ViewPager viewPager;
	
	/** 页面是否需要检测场景数量 */
	boolean isCheckScene;
	
	private void notifyAndFinish() {
		// The static handler may be null. The message carries no data, so its arrival is the whole
		// signal.
		if(MatterDownFragment.handler != null){
			MatterDownFragment.handler.obtainMessage().sendToTarget();
		}
		
		MatterDownUi.this.finish();
	}
	
	public void closeClick(View v){
		notifyAndFinish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matter_down);
		// Keeps the keyboard hidden on entry until the search field is tapped.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		ApplicationContext.getInstance().addActivity(MatterDownUi.this);
		
		// Checked for null first, because casting a missing extra to Boolean and unboxing it would
		// throw a NullPointerException.
		if (getIntent().getSerializableExtra("is_check_scene") != null)
			isCheckScene = (Boolean) getIntent().getSerializableExtra("is_check_scene");
		
		searchEdit = (EditText)findViewById(R.id.serachEdt);
		searchEdit.setOnKeyListener(this);
		
		findViewById(R.id.clearImg).setOnClickListener(new MatterDownClearListener(MatterDownUi.this));
		
		pagerTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		
		viewPager = (ViewPager) findViewById(R.id.id_viewpager);
		
		// Keeps up to two pages on each side of the current one alive, so switching tabs does not
		// recreate them.
		viewPager.setOffscreenPageLimit(2);
		
		pagerAdapter = new MatterDownPagerAdapter(MatterDownUi.this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        
        pagerTabs.setViewPager(viewPager);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ApplicationContext.getInstance().getActivityList().remove(MatterDownUi.this);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-down of Enter acts, so each press opens the search once. Returning false
		// still lets the EditText handle the key.
		if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
			String str = searchEdit.getText().toString();
			
			if(TextUtils.isEmpty(str)){
				ToastUtil.cancel(MatterDownUi.this);
				ToastUtil.show("\u8bf7\u8f93\u5165\u641c\u7d22\u5185\u5bb9");
				return false;
			}
			
			Intent intent = new Intent();
			intent.setClass(MatterDownUi.this, SearchElementUi.class);
			intent.putExtra("is_search", true);
			intent.putExtra("search_content", str);
			// Request code 64. The slide animation pair replaces the default transition.
			ActivityJumper.start(MatterDownUi.this, intent, 64);
			overridePendingTransition(R.anim.animation_2, R.anim.animation_1);
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back finishes on key-down and returns true, while the key-up goes to super as normal.
		if( KeyEvent.KEYCODE_BACK == event.getKeyCode()){
			if(event.getAction() == KeyEvent.ACTION_UP){
				result = super.onKeyDown(keyCode, event);
			} else {
				notifyAndFinish();
				result = true;
			}
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each service's onPause is paired with its onResume below under the same check.
		if (AppInfo.isStatDisabled(MatterDownUi.this) == false) {
			com.umeng.analytics.MobclickAgent.onPause(MatterDownUi.this);
			StatService.onPause(MatterDownUi.this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AppInfo.isStatDisabled(MatterDownUi.this) == false) {
			com.umeng.analytics.MobclickAgent.onResume(MatterDownUi.this);
			StatService.onResume(MatterDownUi.this);
		}
	}
	
	
}
