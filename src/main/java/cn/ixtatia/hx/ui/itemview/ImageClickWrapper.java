package cn.ixtatia.hx.ui.itemview;

import android.view.View;

/** Hands a tap on the row's big picture to its image listener. */
class ImageClickWrapper implements View.OnClickListener {
	private final MainItemView view;
	private final OnImageClickListener listener;

	ImageClickWrapper(MainItemView view, OnImageClickListener listener) {
		this.view = view;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		listener.onImageClick(v);
	}
}
