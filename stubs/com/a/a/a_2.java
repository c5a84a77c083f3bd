// Stand-in for an outside list-adapter base that a file imports under the obfuscated name com.a.a.a_2 (kept): the
// same BaseAdapter over a list as com.common.adapter.BaseListAdapter.
package com.a.a;

import android.content.Context;

import com.common.adapter.BaseListAdapter;

public abstract class a_2<T> extends BaseListAdapter<T> {
    public a_2(Context context) {
        super(context);
    }
}
