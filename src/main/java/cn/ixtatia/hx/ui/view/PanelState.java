package cn.ixtatia.hx.ui.view;

/** Where a Panel is: at rest, about to slide, dragged by a finger, flung, or tapped. */
enum PanelState {
	READY, ABOUT_TO_ANIMATE, TRACKING, FLYING, CLICK
}
