package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;

import cn.ixtatia.hx.android.widget.astuetz.PageFragment;

/**
 * Third page of the editors' material pager (pictures). fromEditor: opened in an editor.
 */
public class GalleryFragment extends PageFragment {

	public static PageFragment newInstance(boolean fromEditor) {
		GalleryFragment fragment = new GalleryFragment();
		Bundle args = new Bundle();
		args.putBoolean("fromEditor", fromEditor);
		fragment.setArguments(args);
		return fragment;
	}
}
