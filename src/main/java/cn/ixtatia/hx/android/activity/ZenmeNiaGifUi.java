package cn.ixtatia.hx.android.activity;

import android.os.Bundle;

/**
 * The V2 GIF editor: the picture editor's canvas and material pages, whose stickers are GIF
 * frame sets (mode 8). It shares the editor statics (canvasRatio, layoutType, currentPkgType ...).
 */
public class ZenmeNiaGifUi extends ZenmeNiaUi {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mode = 8;
        zenmeniaMode = 8;
        super.onCreate(savedInstanceState);
    }

    /** A touch on the canvas closes the material pages. */
    public void onCanvasTouch() {
        hidePanels();
    }
}
