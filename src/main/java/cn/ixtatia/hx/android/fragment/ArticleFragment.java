package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;

import cn.ixtatia.hx.android.widget.astuetz.PageFragment;

/**
 * Second page of the editors' material pager (texts). fromEditor: opened in an editor; fromTemp: in the template editor.
 */
public class ArticleFragment extends PageFragment {

	public static PageFragment newInstance(boolean fromEditor) {
		return newInstance(fromEditor, false);
	}

	public static PageFragment newInstance(boolean fromEditor, boolean fromTemp) {
		ArticleFragment fragment = new ArticleFragment();
		Bundle args = new Bundle();
		args.putBoolean("fromEditor", fromEditor);
		args.putBoolean("fromTemp", fromTemp);
		fragment.setArguments(args);
		return fragment;
	}
}
