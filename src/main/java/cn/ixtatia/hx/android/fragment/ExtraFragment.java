package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;

import cn.ixtatia.hx.android.widget.astuetz.PageFragment;

/**
 * Fourth page of the editors' material pager, shown only when the extra tab is. fromEditor: opened in an editor.
 */
public class ExtraFragment extends PageFragment {

	public static PageFragment newInstance(boolean fromEditor) {
		ExtraFragment fragment = new ExtraFragment();
		Bundle args = new Bundle();
		args.putBoolean("fromEditor", fromEditor);
		fragment.setArguments(args);
		return fragment;
	}
}
