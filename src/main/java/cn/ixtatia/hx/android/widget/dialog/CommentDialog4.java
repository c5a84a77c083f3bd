package cn.ixtatia.hx.android.widget.dialog;

import android.content.Context;
import android.widget.Adapter;

/**
 * The comment box (CommentDialog) as MyTiezhiSubjectAdapter opens it.
 */
public class CommentDialog4 extends CommentDialog {
    public CommentDialog4(Context context, Adapter adapter, int position) {
        super(context, adapter, position);
    }
}
