package cn.ixtatia.hx.ui.itemview;

import android.widget.ImageView;
import android.widget.LinearLayout;

/** Views of one row of two topic pictures on the profile page. */
class PersonalLeftViewHolder {
	LinearLayout gvLayout;
	ImageView item1Img;
	ImageView item2Img;
}
