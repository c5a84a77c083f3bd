/*
 * Groups the two interfaces of the GIF edit screen's presenter and view: ZenmeniaEditContract
 * lists the element edits the presenter performs (add, copy, delete, flip, rotate, scale, reorder,
 * undo and redo, saving and restoring the element list, preview toggling), and ZenmeniaEditView
 * lists what the view shows back (bitmaps, sticker builders, the cached GIF frames, loading, the
 * current tab, layout and preview modes).
 */
package app.zenmenia.ui;

import android.graphics.Bitmap;

import app.zenmenia.render.StickerView;
import app.ui.base.BaseView;
import app.ui.base.Refreshable;

import cn.ixtatia.hx.data.bean.EleBean;
import cn.ixtatia.hx.data.bean.zenmenia.EleAttributeBean;
import cn.ixtatia.hx.data.bean.zenmenia.ZenmeniaGifProCacheBean;

import java.util.List;

/**
 * Pairs the animation (GIF) edit screen's presenter and view: the presenter keeps the frame list
 * (ZenmeniaGifProCacheBean) and the view shows the selected frame.
 */
public class ZenmeniaGifContract {

    public interface ZenmeniaEditContract extends Refreshable {

        void addElement(EleBean eleBean);

        void applyTitle(String title);

        void clearElements();

        void copyElement(EleAttributeBean element);

        void deleteElement(EleAttributeBean element);

        void flipElement(EleAttributeBean element);

        void hidePreview();

        void insertElements(int index, List<EleAttributeBean> eleList);

        void loadElements();

        void moveElementUp(EleAttributeBean element);

        void redoEdit();

        void replaceElements(List<EleAttributeBean> eleList);

        void restoreElementList(List<EleAttributeBean> eleList);

        void rotateElement(EleAttributeBean element);

        void saveElementList(List<EleAttributeBean> eleList);

        void saveElements();

        void scaleElement(EleAttributeBean element);

        void selectElement(EleAttributeBean element);

        void setElementSelected(EleAttributeBean element, boolean isPrev);

        void showPreview();

        void swapElements(int index, int delay);

        void undoEdit();

        void updateElements(List<EleAttributeBean> eleList);
    }

    public interface ZenmeniaEditView extends BaseView {

        void hideLoading2();

        void setCurrentTab(int index);

        void setLayoutMode(int layoutType, boolean animable);

        void setPreviewMode(int mode);

        void showBitmap(Bitmap bitmap);

        void showEmpty();

        void showGifCache(ZenmeniaGifProCacheBean cacheBean);

        void showLoading(boolean dir, int add, int sub);

        void showToast2(String path);

        /**
         * The view interface takes no EleAttributeBean; element content reaches it only as
         * StickerView.StickerBuilder values.
         */
        void showElement(StickerView.StickerBuilder builder);

        void updateElementView(StickerView.StickerBuilder builder);
    }
}
