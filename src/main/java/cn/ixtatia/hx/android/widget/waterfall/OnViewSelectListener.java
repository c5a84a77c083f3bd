package cn.ixtatia.hx.android.widget.waterfall;

/**
 * Told when a sticker on the GIF canvas gets selected.
 */
public interface OnViewSelectListener {
	void onViewSelected(GifHSuperImageView view);
}
