/*
 * A ListView that registers itself as its own scroll, item-click and long-click listener with
 * empty hooks, and that remembers the adapter it was given only when it is a BaseListAdapter.
 */
package cn.ixtatia.hx.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

public class BaseListView extends ListView implements AbsListView.OnScrollListener,
	AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener

{

    private BaseListAdapter adapter;
    public Context context;
    List<?> items;

    public BaseListView(Context context, AttributeSet attrs)
    {
	super(context, attrs);
	this.init(context);
    }

    public BaseListView(Context context, AttributeSet attrs, int defStyle)
    {
	super(context, attrs, defStyle);
	this.init(context);
    }

    /**
     * Returns its argument unchanged.
     */
    public static View identity(View view)
    {
	return view;
    }

    private void init(Context context)
    {
	this.context = context;
	setOnItemClickListener(this);
	setOnItemLongClickListener(this);
	setOnScrollListener(this);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
	    int visibleItemCount, int totalItemCount)
    {

    }

    @Override
    public void onItemClick(AdapterView<?> viewparent, View view, int i, long l)
    {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> viewparent, View view, int i,
	    long l)
    {
	// Returning false leaves the long click unconsumed.
	return false;
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
	// Any other adapter, or null, stores null here while super.setAdapter still installs the given
	// one.
	this.adapter = adapter instanceof BaseListAdapter ? (BaseListAdapter) adapter : null;
	super.setAdapter(adapter);
    }

    @Override
    public ListAdapter getAdapter()
    {
	// Returns the stored BaseListAdapter rather than the adapter ListView holds, so this is null
	// after setting any other adapter.
	return this.adapter;
    }

}
