package cn.ixtatia.hx.ui.listview;

/** The pull-to-refresh touch handler a BasicListView is made with. */
class PullTouchHandler implements TouchHandler {
    private final BasicListView listView;

    PullTouchHandler(BasicListView listView) {
        this.listView = listView;
    }
}
