package cn.ixtatia.hx.ui.itemview;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of a MainItemView row: a topic, or the row of recommended users (userImg1 to 11). */
class ViewHolder {
	LinearLayout bigImg;
	LinearLayout subjectView;
	LinearLayout defaultView;
	LinearLayout vipUserView;
	LinearLayout zanBtn;
	LinearLayout plBtn;
	LinearLayout klBtn;
	TextView subjectTxt;
	TextView nameTxt;
	TextView timeTxt;
	TextView commentTxt;
	TextView tcTitle;
	TextView zanNum;
	TextView plNum;
	ImageView headImg;
	ImageView barIcon;
	ImageView mainImage;
	ImageView zanImg;
	ImageView userImg1;
	ImageView userImg2;
	ImageView userImg3;
	ImageView userImg4;
	ImageView userImg5;
	ImageView userImg6;
	ImageView userImg7;
	ImageView userImg8;
	ImageView userImg9;
	ImageView userImg10;
	ImageView userImg11;
}
