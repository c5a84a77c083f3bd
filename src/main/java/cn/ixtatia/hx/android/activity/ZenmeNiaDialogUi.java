package cn.ixtatia.hx.android.activity;

import android.os.Bundle;
import android.view.View;

/** The V2 dialog-strip editor (mode 7): the picture editor's canvas for a comic dialog. */
public class ZenmeNiaDialogUi extends ZenmeNiaUi {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mode = 7;
        zenmeniaMode = 7;
        super.onCreate(savedInstanceState);
    }

    /** The sticker canvas itself, whose layout params give the strip's size. */
    public View getCanvasView() {
        return stickerLayout;
    }
}
