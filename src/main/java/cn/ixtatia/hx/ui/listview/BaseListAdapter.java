package cn.ixtatia.hx.ui.listview;

import android.widget.BaseAdapter;

/** Adapter type BaseListView reports from getAdapter. */
public abstract class BaseListAdapter extends BaseAdapter {
}
