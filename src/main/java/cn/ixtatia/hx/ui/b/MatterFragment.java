/*
 * Shows the element names of one package in a ListView under a header; tapping the header asks
 * selectListener to go back to the package list. showPackage can be called before the view exists:
 * the package is kept in pending and shown when onCreateView runs. Each scroll event stores the
 * list position in MatterLayoutConstants.
 */
package cn.ixtatia.hx.ui.b;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import cn.ixtatia.hx.http.bean.db.RequestPandaPackage;

/**
 * The elements of one package (scenes, props, roles, texts). The header goes back to the
 * package list; the list position is kept in MatterLayoutConstants.
 */
public class MatterFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener {
	/**
	 * Static, so the last listener set is shared by all instances.
	 */
	private static MatterSelectListener selectListener;
	private ArrayAdapter<String> adapter;
	private TextView header;
	/**
	 * The last package asked for; it is replayed when the view is built and cleared by reset.
	 */
	private RequestPandaPackage pending;

	public static void setSelectListener(MatterSelectListener listener) {
		selectListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(inflater.getContext());
		header = new TextView(inflater.getContext());
		header.setPadding(24, 24, 24, 24);
		header.setText("< 我的元素");
		header.setOnClickListener(this);
		// The header takes list position 0; its taps reach onClick through its own click listener.
		list.addHeaderView(header, header.getText(), true);
		adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnScrollListener(this);
		// This shows a package requested before the view existed.
		if (pending != null) {
			showPackage(pending);
		}
		return list;
	}

	/** Empties the list (another package is coming). */
	public void reset() {
		pending = null;
		if (adapter != null) {
			adapter.clear();
		}
	}

	public void showPackage(RequestPandaPackage entity) {
		pending = entity;
		// Before onCreateView the adapter is null, so the package is only stored; a null entity
		// clears nothing.
		if (adapter == null || entity == null) {
			return;
		}
		adapter.clear();
		// The four lists are appended in this order with no separator, and a null list is skipped.
		add(entity.getCjlist());
		add(entity.getDjlist());
		add(entity.getJslist());
		add(entity.getDblist());
	}

	private void add(List<String> items) {
		if (items != null) {
			adapter.addAll(items);
		}
	}

	@Override
	public void onClick(View v) {
		if (selectListener != null) {
			selectListener.showElementsPage();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		// first counts the header, so 0 means the header is the top row.
		MatterLayoutConstants.elementPos = first;
		// This is the top of the first visible child, 0 when none is laid out, and negative when
		// it is partly scrolled off: with the header 10px above the edge, it gives first 0 and top
		// -10.
		MatterLayoutConstants.elementTop = view.getChildCount() == 0 ? 0 : view.getChildAt(0).getTop();
	}
}
