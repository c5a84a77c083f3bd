package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;

import cn.ixtatia.hx.android.widget.astuetz.PageFragment;

/**
 * Last page of the editors' material pager. fromEditor: opened in an editor.
 */
public class PageFiveFragment extends PageFragment {

	public static PageFragment newInstance(boolean fromEditor) {
		PageFiveFragment fragment = new PageFiveFragment();
		Bundle args = new Bundle();
		args.putBoolean("fromEditor", fromEditor);
		fragment.setArguments(args);
		return fragment;
	}
}
