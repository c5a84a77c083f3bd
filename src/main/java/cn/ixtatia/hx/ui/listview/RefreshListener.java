package cn.ixtatia.hx.ui.listview;

/** Refresh listener slot of BasicListView. */
public interface RefreshListener {
}
