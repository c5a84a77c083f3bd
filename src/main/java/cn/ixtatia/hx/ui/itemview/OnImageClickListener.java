package cn.ixtatia.hx.ui.itemview;

import android.view.View;

/** Told that a row's big picture was tapped. */
interface OnImageClickListener {
	void onImageClick(View view);
}
