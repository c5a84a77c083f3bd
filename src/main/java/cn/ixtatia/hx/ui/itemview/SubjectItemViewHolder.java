/*
 * Field bag with no behaviour; each field holds one child view of a subject row for reuse by the
 * row code.
 */
package cn.ixtatia.hx.ui.itemview;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of a SubjectItemView row. */
class SubjectItemViewHolder {
	ImageView barIcon;
	ImageView topicImg;
	ImageView stateImg;
	LinearLayout titleLayout;
	ImageView tcIcon;
	ImageView newsIcon;
	TextView title;
	TextView desc;
	TextView type;
	TextView author;
	TextView follow;
}
