/*
 * Saved state of animation editing: the ordered frame list, the selected frame and the top layout
 * type. selectedFrame is a plain int; nothing here checks it against the size of frameList, and
 * the list is stored and returned as the same object.
 */
package cn.ixtatia.hx.data.bean.zenmenia;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import java.util.List;

public class ZenmeniaGifProCacheBean extends BaseBean {

    public List<GifProFrame> frameList;     //动图的帧列表
    public int selectedFrame;
    public int layoutType; //顶部类型

    public List<GifProFrame> getFrameList() {
        return frameList;
    }

    public void setFrameList(List<GifProFrame> frameList) {
        this.frameList = frameList;
    }

    public int getSelectedFrame() {
        return selectedFrame;
    }

    public void setSelectedFrame(int selectedFrame) {
        this.selectedFrame = selectedFrame;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }
}
