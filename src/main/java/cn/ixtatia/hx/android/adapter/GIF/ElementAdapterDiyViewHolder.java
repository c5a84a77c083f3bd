/*
 * Holds the four child views of one row bound by ElementAdapterDiy.
 */
package cn.ixtatia.hx.android.adapter.GIF;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ElementAdapterDiyViewHolder{
	 ImageView mIvShow;
	 ImageView delIcon;
	 View mSpace;
	 TextView mPkgDesc;

}
