package cn.ixtatia.hx.ui.view;

/** Listener slot of LongPressView. */
public interface LongPressListener {
}
