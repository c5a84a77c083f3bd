/*
 * Shows a group's content in four fragment tabs chosen by four buttons, with one button selected
 * at a time. onCreate counts an entry into the group, which onDestroy undoes, and adds the first
 * tab only on a fresh start. It also restores the selected button from the id that
 * onSaveInstanceState stores under "selectedTab".
 */
package cn.ixtatia.hx.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.HuaXiongFirstFragment;
import cn.ixtatia.hx.android.fragment.HuaXiongFourthFragment;
import cn.ixtatia.hx.android.fragment.HuaXiongSecondFragment;
import cn.ixtatia.hx.android.fragment.HuaXiongThirdFragment;
import cn.ixtatia.hx.util.Util;

public class HuaXiongTuiJian extends BaseActivity {

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the entry counted in onCreate for the same groupId.
		Util.groupEnterCount(HuaXiongTuiJian.this, groupId, false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huaxiongtuijian_gongzonghao);
		// Without a "groupId" extra the group is 5, the same default as the field.
		groupId = getIntent().getLongExtra("groupId", 5);
		// Must stay paired with the false call in onDestroy using the same groupId.
		Util.groupEnterCount(HuaXiongTuiJian.this, groupId, true);
		hasNewMsg = getIntent().getBooleanExtra("hasNewMsg", false);
		setTitleText("花熊良品铺子");
		setBackButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The activity finishes only once getBackStackEntryCount() returns 0. Otherwise popBackStack() runs and it
				// stays open.
				if(getSupportFragmentManager().getBackStackEntryCount() != 0) {
					getSupportFragmentManager().popBackStack();
				} else {
					finish();
				}
			}
		});

		// All four fragments are built on every onCreate, including a recreation; a tab's fragment
		// is attached only when its button replaces the content.
		firstTab = new HuaXiongFirstFragment();
		secondTab = new HuaXiongSecondFragment();
		thirdTab = new HuaXiongThirdFragment();
		fourthTab = new HuaXiongFourthFragment();
		// After recreation the fragment manager restores whichever fragment was showing, so adding
		// firstTab again would put a second fragment into R.id.content.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.content, firstTab).commit();
		}

		// button1 starts selected because firstTab is the first content shown, unless a saved
		// selection is restored. Each handler clears
		// the other three buttons so exactly one stays selected, and clicking the selected button
		// does nothing.
		findViewById(savedInstanceState == null ? R.id.button1
				: savedInstanceState.getInt("selectedTab", R.id.button1)).setSelected(true);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!findViewById(R.id.button1).isSelected()) {

					findViewById(R.id.button1).setSelected(true);
					findViewById(R.id.button2).setSelected(false);
					findViewById(R.id.button3).setSelected(false);
					findViewById(R.id.button4).setSelected(false);
                    // replace removes the current content fragment before adding the chosen one,
                    // so only one tab fragment sits in R.id.content.
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content, firstTab).commit();
                }
            }
        });
        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!findViewById(R.id.button2).isSelected()) {

                    findViewById(R.id.button1).setSelected(false);
                    findViewById(R.id.button2).setSelected(true);
                    findViewById(R.id.button3).setSelected(false);
					findViewById(R.id.button4).setSelected(false);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content, secondTab).commit();
                }
            }
        });
        findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!findViewById(R.id.button3).isSelected()) {

                    findViewById(R.id.button1).setSelected(false);
                    findViewById(R.id.button2).setSelected(false);
                    findViewById(R.id.button3).setSelected(true);
					findViewById(R.id.button4).setSelected(false);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content, thirdTab).commit();
                }
            }
        });
		findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!findViewById(R.id.button4).isSelected()) {

					findViewById(R.id.button1).setSelected(false);
					findViewById(R.id.button2).setSelected(false);
					findViewById(R.id.button3).setSelected(false);
					findViewById(R.id.button4).setSelected(true);
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.content, fourthTab).commit();
				}
			}
		});
	}

	boolean loaded = false;

	Handler handler = new Handler();

	public boolean hasNewMsg;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the resource id of the selected button, e.g. R.id.button3 after the third tab was
		// chosen, so onCreate reselects it after recreation. If several are selected the last in
		// this order wins; if none is, nothing is saved and onCreate falls back to button1.
		int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4};
		for (int id : buttons) {
			if (findViewById(id).isSelected()) {
				outState.putInt("selectedTab", id);
			}
		}
	}

	HuaXiongFirstFragment firstTab;
	HuaXiongSecondFragment secondTab;
	HuaXiongThirdFragment thirdTab;
	HuaXiongFourthFragment fourthTab;

	/**
	 * Default group id, also read by onDestroy; onCreate overwrites it from the intent.
	 */
	public long groupId = 5;
}
