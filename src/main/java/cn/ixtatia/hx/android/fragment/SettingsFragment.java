/*
 * Builds a column of check boxes, one for each notice switch. Each box starts from get(), and each
 * change is written back at once through set(). Both map a row index to the matching SettingUtil
 * switch, so the order of NAMES must stay in step with their cases.
 */
package cn.ixtatia.hx.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import cn.ixtatia.hx.android.activity.BaseActivity;
import cn.ixtatia.hx.util.http.fromHx.SettingUtil;

/**
 * SetActivity's 设置界面: the message notice switches kept by SettingUtil (推荐, 关注, 评论, 赞, 私信).
 */
public class SettingsFragment extends Fragment {
	private static final String[] NAMES = {"推荐通知", "关注通知", "评论通知", "赞通知", "私信通知"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host must be a BaseActivity, which supplies the title and back button used here.
		final BaseActivity activity = (BaseActivity) getActivity();
		activity.setTitleText("设置");
		activity.setBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < NAMES.length; i++) {
			final int which = i;
			CheckBox box = new CheckBox(activity);
			box.setText(NAMES[i]);
			// The saved state is applied before the listener is attached, so loading it does not
			// write the setting back.
			box.setChecked(get(activity, i));
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					set(button.getContext(), which, checked);
				}
			});
			layout.addView(box);
		}
		return layout;
	}

	static boolean get(Context c, int which) {
		switch (which) {
		case 0: return SettingUtil.getSetting_pandaTjSwitchIsOnn(c);
		case 1: return SettingUtil.getSetting_gzSwitchIsOnn(c);
		case 2: return SettingUtil.getSetting_replySwitchIsOn(c);
		case 3: return SettingUtil.getSetting_zanSwitchIsOn(c);
		// Index 4, the last name, lands here through default, and so would any larger index.
		default: return SettingUtil.getSetting_srSwitchIsOn(c);
		}
	}

	static void set(Context c, int which, boolean on) {
		switch (which) {
		case 0: SettingUtil.setSetting_pandaTjSwitchIsOn(c, on); break;
		case 1: SettingUtil.setSetting_gzSwitchIsOn(c, on); break;
		case 2: SettingUtil.setSetting_replySwitchIsOn(c, on); break;
		case 3: SettingUtil.setSetting_zanSwitchIsOn(c, on); break;
		default: SettingUtil.setSetting_srSwitchIsOn(c, on); break;
		}
	}
}
