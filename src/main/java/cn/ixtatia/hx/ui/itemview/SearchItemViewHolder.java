package cn.ixtatia.hx.ui.itemview;

import android.widget.TextView;

/** Views of one subject search row. */
class SearchItemViewHolder {
	TextView title;
	TextView desc;
	TextView type;
	TextView author;
	TextView follow;
}
