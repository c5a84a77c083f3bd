package cn.ixtatia.hx.ui.itemview;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of a PersonItemView row. */
class PersonViewHolder {
	ImageView userImg;
	TextView userName;
	TextView visitTimeTxt;
	Button stateBtn;
}
