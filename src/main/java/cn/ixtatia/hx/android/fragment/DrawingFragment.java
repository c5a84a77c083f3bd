package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.PtrHuaXiongFrameLayout;
import cn.ixtatia.hx.android.widget.astuetz.BaseTabFragment;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Page 2 of the older home (#画题#): the pull-to-refresh list of drawing subjects.
 */
public class DrawingFragment extends BaseTabFragment {
	public PtrHuaXiongFrameLayout refreshView;
	ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_list, container, false);
		refreshView = (PtrHuaXiongFrameLayout) view.findViewById(R.id.refresh_view);
		listView = (ListView) view.findViewById(R.id.list_view);
		refreshView.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				frame.refreshComplete();
			}
		});
		return view;
	}

	/** Back to the top of the list (a double tap on the home tab). */
	public void backToTop() {
		if (listView != null) {
			listView.setSelection(0);
		}
	}
}
