package cn.ixtatia.hx.android.widget.dialog;

import android.content.Context;

import cn.ixtatia.hx.bean.FloorBean;

/**
 * A floor's GIF shown large (see GifDialog).
 */
public class GifGuideDialog extends GifDialog {
	public GifGuideDialog(Context context, FloorBean floor) {
		super(context, floor.getImggifurl());
	}
}
