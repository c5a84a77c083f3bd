/*
 * Supplies list rows for package records, each row being a NetPkgItemView inflated from
 * net_pkg_item and bound to its record together with the whole list. Every constructed adapter
 * stores itself in the static INSTANCE field, and each NetPkgItemView reads that field in its
 * constructor.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.http.fromHx.bean.db.RequestPandaPackage;

import com.common.adapter.BaseListAdapter;

public class ElementPkgAdapter extends BaseListAdapter<RequestPandaPackage> {

    /**
     * Assigned by the instance initializer below before the constructor body runs, so it holds the
     * most recently constructed adapter.
     */
    public static ElementPkgAdapter INSTANCE;
    {
        INSTANCE = this;
    }
    private LayoutInflater mInflater;

    public ElementPkgAdapter(Context context) {
        super(context);

        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.net_pkg_item, null);
            // the inflated item view serves as its own tag
            convertView.setTag(convertView);
        } else {
            convertView = (View) convertView.getTag();
        }
        RequestPandaPackage item = mList.get(position);

        // The cast holds only while net_pkg_item's root element is a NetPkgItemView.
        NetPkgItemView view = (NetPkgItemView) convertView;
        // The whole list is passed so the row can tell whether it is the last one.
        view.bind(mList, item);

        return convertView;
    }

    public ElementPkgAdapter getAdapter() {
        return this;
    }

}
