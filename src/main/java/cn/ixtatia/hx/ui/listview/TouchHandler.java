package cn.ixtatia.hx.ui.listview;

/** Touch handling slot of BasicListView. */
interface TouchHandler {
}
