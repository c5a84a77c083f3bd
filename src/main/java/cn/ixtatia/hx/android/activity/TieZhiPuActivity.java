/*
 * Runs a sticker shop screen whose content area switches among five fragments, driven by four
 * bottom buttons and a popup menu. All fragments are created once in onCreate and swapped in with
 * replace. The intent "type" chooses the first fragment, and may set a display flag such as
 * showHot on the list or grid fragment before it is committed. button2 opens a popup with three
 * entries that show the grid, nav or list fragment. popupShowing, reset 100 ms after dismissal,
 * keeps the tap that closes the popup from reopening it. The groupId enter count is raised in
 * onCreate and lowered in onDestroy.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.PackageGridFragment;
import cn.ixtatia.hx.android.fragment.StickerFragment;
import cn.ixtatia.hx.android.fragment.StickerListFragment;
import cn.ixtatia.hx.android.fragment.StickerNavFragment;
import cn.ixtatia.hx.android.fragment.StickerRankFragment;
import cn.ixtatia.hx.util.Util;

public class TieZhiPuActivity extends BaseActivity{
	public boolean hasNewMsg;
	PopupWindow popupWindow;
	LinearLayout popupView;
	/**
	 * True from a button2 tap until 100 ms after the popup is dismissed.
	 */
	boolean popupShowing = false;
	Handler handler = new Handler();
	public StickerFragment homeFragment;
	public StickerListFragment listFragment;
	public StickerNavFragment navFragment;
	public PackageGridFragment menuFragment;
	public StickerRankFragment rankFragment;
	/**
	 * Falls back to 6 when the intent has no "groupId"; the same value is used for both the enter
	 * and the exit count.
	 */
	public long groupId = 6;
	@Override
	protected void onDestroy() {
		// Dismissing the popup keeps its window from outliving the activity, and clearing the
		// handler stops a pending flag reset from running after destruction.
		popupWindow.dismiss();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
		Util.groupEnterCount(this, groupId, false);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_gongzonghao);
		groupId = getIntent().getLongExtra("groupId", 6);
		hasNewMsg=getIntent().getBooleanExtra("hasNewMsg", false);
		Util.groupEnterCount(this, groupId, true);
		setTitleText("花熊贴纸铺");
		// Back pops a fragment back-stack entry if one exists, else closes the screen; the
		// transactions in this class never add to the back stack.
		setBackButton(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getSupportFragmentManager().getBackStackEntryCount()!=0){
					getSupportFragmentManager().popBackStack();
				} else
					TieZhiPuActivity.this.finish();
			}
		});
		
		// These instances are reused for the whole activity, so a flag set on one (showHot and the
		// like) stays set whenever it is shown again, including through the popup.
		listFragment = new StickerListFragment();
		navFragment = new StickerNavFragment();
		menuFragment = new PackageGridFragment();
		homeFragment = new StickerFragment();
		rankFragment = new StickerRankFragment();
		// Home is committed first; for types 2 to 13 the switch below commits a second replace
		// right after it.
		getSupportFragmentManager().beginTransaction().replace(R.id.content, homeFragment).commit();
		
        // Inflated without a parent; a tap on the popup's own background dismisses it.
        popupView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tiezhipu_gongzonghao_tzpbutton, null);
        popupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
        popupWindow = new PopupWindow(this);
        popupWindow.setContentView(popupView);
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popupWindowAnimation);
    	popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {				
			@Override
			public void onDismiss() {
				// With outside touch enabled, a tap on button2 that closes the popup also reaches
				// button2's click. Because popupShowing is still true at that moment, the popup is
				// not reopened; the flag only clears 100 ms later.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						popupShowing = false;
					}
				}, 100);
			}
		});
        // A background drawable is set so touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.TRANSPARENT));
		// 根据type选择初始显示的页面
		switch (getIntent().getIntExtra("type", 0)) {
		case 1:
			findViewById(R.id.button1).setSelected(true);
			break;
		case 2:
			getSupportFragmentManager().beginTransaction().replace(R.id.content, menuFragment).commit();
			findViewById(R.id.button1).setSelected(false);
			findViewById(R.id.button2).setSelected(true);
			findViewById(R.id.button3).setSelected(false);
			findViewById(R.id.button4).setSelected(false);
			break;
		case 3:
			findViewById(R.id.button3).setSelected(true);
			getSupportFragmentManager().beginTransaction().replace(R.id.content, rankFragment).commit();
			break;
		case 4:
			getSupportFragmentManager().beginTransaction().replace(R.id.content, navFragment).commit();
			findViewById(R.id.button1).setSelected(false);
			findViewById(R.id.button2).setSelected(true);
			findViewById(R.id.button3).setSelected(false);
			findViewById(R.id.button4).setSelected(false);
			break;
		case 5:
			getSupportFragmentManager().beginTransaction().replace(R.id.content, listFragment).commit();
			findViewById(R.id.button1).setSelected(false);
			findViewById(R.id.button2).setSelected(true);
			findViewById(R.id.button3).setSelected(false);
			findViewById(R.id.button4).setSelected(false);
			break;
		case 6:
			// The flag is set on the instance before the commit, so it is already in place when
			// the fragment is attached.
			listFragment.showHot= true;
			getSupportFragmentManager().beginTransaction().replace(R.id.content, listFragment).commit();
			findViewById(R.id.button1).setSelected(false);
			findViewById(R.id.button2).setSelected(true);
			findViewById(R.id.button3).setSelected(false);
			findViewById(R.id.button4).setSelected(false);
			break;
		case 7:
			listFragment.showCollect = true;
			getSupportFragmentManager().beginTransaction().replace(R.id.content, listFragment).commit();
			findViewById(R.id.button1).setSelected(false);
			findViewById(R.id.button2).setSelected(true);
			findViewById(R.id.button3).setSelected(false);
			findViewById(R.id.button4).setSelected(false);
			break;
		case 8:
			listFragment.showCategory= true;
			getSupportFragmentManager().beginTransaction().replace(R.id.content, listFragment).commit();
			findViewById(R.id.button1).setSelected(false);
			findViewById(R.id.button2).setSelected(true);
			findViewById(R.id.button3).setSelected(false);
			findViewById(R.id.button4).setSelected(false);
			break;
		case 9:
			listFragment.showWish = true;
			getSupportFragmentManager().beginTransaction().replace(R.id.content, listFragment).commit();
			findViewById(R.id.button1).setSelected(false);
			findViewById(R.id.button2).setSelected(true);
			findViewById(R.id.button3).setSelected(false);
			findViewById(R.id.button4).setSelected(false);
			break;
		case 10:
			listFragment.showOriginal = true;
			getSupportFragmentManager().beginTransaction().replace(R.id.content, listFragment).commit();
			findViewById(R.id.button1).setSelected(false);
			findViewById(R.id.button2).setSelected(true);
			findViewById(R.id.button3).setSelected(false);
			findViewById(R.id.button4).setSelected(false);
			break;
		case 11:
			menuFragment.showHot = true;
			getSupportFragmentManager().beginTransaction().replace(R.id.content, menuFragment).commit();
			findViewById(R.id.button1).setSelected(false);
			findViewById(R.id.button2).setSelected(true);
			findViewById(R.id.button3).setSelected(false);
			findViewById(R.id.button4).setSelected(false);
			break;
		case 12:
			menuFragment.showPhotoWall= true;
			getSupportFragmentManager().beginTransaction().replace(R.id.content, menuFragment).commit();
			findViewById(R.id.button1).setSelected(false);
			findViewById(R.id.button2).setSelected(true);
			findViewById(R.id.button3).setSelected(false);
			findViewById(R.id.button4).setSelected(false);
			break;
		case 13:
			menuFragment.showCategory= true;
			getSupportFragmentManager().beginTransaction().replace(R.id.content, menuFragment).commit();
			findViewById(R.id.button1).setSelected(false);
			findViewById(R.id.button2).setSelected(true);
			findViewById(R.id.button3).setSelected(false);
			findViewById(R.id.button4).setSelected(false);
			break;
		default:
			break;
		}
		// button1 returns to the home fragment and makes it the only selected button.
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.button1).setSelected(true);
				findViewById(R.id.button2).setSelected(false);
				findViewById(R.id.button3).setSelected(false);
				findViewById(R.id.button4).setSelected(false);
				getSupportFragmentManager().beginTransaction().replace(R.id.content, homeFragment).commit();
				
			}
		});
		
		findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.button1).setSelected(false);
				findViewById(R.id.button2).setSelected(false);
				findViewById(R.id.button3).setSelected(true);
				findViewById(R.id.button4).setSelected(false);
				getSupportFragmentManager().beginTransaction().replace(R.id.content, rankFragment).commit();
			}
		});

		// button4 leaves the selection and the content unchanged and opens the search screen with
		// type -2.
		findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TieZhiPuActivity.this,SearchElementUi.class);
				intent.putExtra("type", -2);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!popupShowing) {
					// The popup is anchored to the bottom of the window, lifted by the offset
					// Util.dip2px(54) returns.
					popupWindow.showAtLocation((View) findViewById(R.id.button2), Gravity.BOTTOM, 0, Util.dip2px(54));
				}
				// Set even when the popup was not reopened, so the delayed reset from the
				// dismissal is what clears it.
				popupShowing = true;
			}
		});
		popupView.findViewById(R.id.jt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each popup entry dismisses first, which schedules the flag reset, then shows its
				// fragment and marks button2 as selected.
				popupWindow.dismiss();
				getSupportFragmentManager().beginTransaction().replace(R.id.content, menuFragment).commit();
				findViewById(R.id.button1).setSelected(false);
				findViewById(R.id.button2).setSelected(true);
				findViewById(R.id.button3).setSelected(false);
				findViewById(R.id.button4).setSelected(false);
			}
		});
		popupView.findViewById(R.id.dh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				getSupportFragmentManager().beginTransaction().replace(R.id.content, navFragment).commit();
				findViewById(R.id.button1).setSelected(false);
				findViewById(R.id.button2).setSelected(true);
				findViewById(R.id.button3).setSelected(false);
				findViewById(R.id.button4).setSelected(false);
			}
		});
		popupView.findViewById(R.id.sf).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				getSupportFragmentManager().beginTransaction().replace(R.id.content, listFragment).commit();
				findViewById(R.id.button1).setSelected(false);
				findViewById(R.id.button2).setSelected(true);
				findViewById(R.id.button3).setSelected(false);
				findViewById(R.id.button4).setSelected(false);
			}
		});
	}
	
	/**
	 * Nothing extra is saved; onCreate rebuilds every fragment and replaces the content
	 * unconditionally, so after recreation a fresh home or type-chosen fragment replaces the
	 * restored one.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}

}
