package cn.ixtatia.hx.ui.listview;

/** A row of a BaseGroupListView: type 1 is a group title row, title is the group's name. */
public class GroupItem {
    public String title;
    public int type;
}
