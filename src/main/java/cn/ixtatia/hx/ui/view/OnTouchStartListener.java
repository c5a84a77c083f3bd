package cn.ixtatia.hx.ui.view;

/** Told when a drag of an HSuperImageView starts. */
public interface OnTouchStartListener {
	void onTouchStart();
}
