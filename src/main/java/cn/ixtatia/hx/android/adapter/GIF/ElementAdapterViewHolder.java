/*
 * Caches the four child views of one row filled by ElementAdapter.
 */
package cn.ixtatia.hx.android.adapter.GIF;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ElementAdapterViewHolder{
	 ImageView mIvShow;
	 ImageView delIcon;
	 View mSpace;
	 TextView mPkgDesc;

}
