package cn.ixtatia.hx.android.widget.dialog;

import android.content.Context;
import android.widget.Adapter;

/**
 * The comment box (CommentDialog) as MyAllWorksDaTuAdapter opens it.
 */
public class CommentDialog2 extends CommentDialog {
    public CommentDialog2(Context context, Adapter adapter, int position) {
        super(context, adapter, position);
    }
}
