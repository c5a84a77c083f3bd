package cn.ixtatia.hx.ui.view;

/** Listener slot of Panel. */
public interface PanelListener {
}
