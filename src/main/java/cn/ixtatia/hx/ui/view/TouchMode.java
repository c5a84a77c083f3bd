package cn.ixtatia.hx.ui.view;

/** What a DragImageView touch is doing: nothing, dragging with one finger or zooming with two. */
enum TouchMode {
    NONE, DRAG, ZOOM
}
