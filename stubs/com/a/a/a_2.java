// Stand-in for an outside list-adapter base that a file imports under the obfuscated name com.a.a.a_2 (kept): a
// BaseAdapter over a list the caller sets. Its list is untyped (raw), as its one subclass reads entries of several
// types from it.
package com.a.a;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class a_2<T> extends BaseAdapter {
    protected Context mContext;
    @SuppressWarnings("rawtypes")
    protected List mList = new ArrayList();

    public a_2(Context context) {
        this.mContext = context;
    }

    /** Shows the given items (none for null). */
    @SuppressWarnings("rawtypes")
    public void setList(List list) {
        mList = list != null ? list : new ArrayList();
        notifyDataSetChanged();
    }
}
