package cn.ixtatia.hx.android.widget.dialog;

import android.content.Context;
import android.widget.Adapter;

/**
 * The comment box on the item at position of the list it is opened from (see CommentDialog).
 */
public class CommentDialog3 extends CommentDialog {
	public CommentDialog3(Context context, Adapter adapter, int position) {
		super(context, adapter, position);
	}
}
