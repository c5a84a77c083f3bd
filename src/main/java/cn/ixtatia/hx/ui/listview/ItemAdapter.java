/*
 * Adapts BasicListView's item list to a ListView: the count and items come from getItems, and each
 * row is built by the list's getItemView.
 */
package cn.ixtatia.hx.ui.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** Adapter of a BasicListView: its items, each row made by the list's getItemView. */
class ItemAdapter extends BaseAdapter {
    private final BasicListView listView;
    private final Context context;

    ItemAdapter(BasicListView listView, Context context) {
        this.listView = listView;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are not reached for a list without
        // items.
        return listView.getItems() == null ? 0 : listView.getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return listView.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is passed through so getItemView can reuse a recycled row.
        return listView.getItemView(listView.getItems(), position, convertView);
    }
}
