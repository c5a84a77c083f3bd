package cn.ixtatia.hx.util.GIF;

import cn.ixtatia.hx.android.widget.HSuperImageView;

/** Told when a frame-set (GIF) sticker on a canvas has finished a move, scale or turn. */
public interface OnMcViewStateChangedListener {
    void changeFinish(HSuperImageView view);
}
