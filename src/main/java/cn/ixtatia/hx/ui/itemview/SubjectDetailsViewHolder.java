/*
 * Plain holder with no logic: each package-visible field is one child view of a detail row, set
 * and read by the row code.
 */
package cn.ixtatia.hx.ui.itemview;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of a SubjectDetailsItemView row. */
class SubjectDetailsViewHolder {
	LinearLayout bigImg;
	ImageView headImg;
	ImageView userImg;
	ImageView isOnTopImg;
	ImageView leftArrow;
	ImageView rightArrow;
	TextView nameTxt;
	TextView timeTxt;
	ImageView zanImg;
	TextView zanNum;
	TextView plNum;
	TextView commentTxt;
	TextView tcCommetTxt;
	ImageView topicimg;
}
