package cn.ixtatia.hx.android.widget.plawaterfall;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Base of the waterfall (staggered) list views; only named as a parameter by PageFragmentHolder.
 */
public abstract class PLA_AbsListView extends AdapterView<ListAdapter> {
	public PLA_AbsListView(Context context) {
		super(context);
	}
}
