/*
 * Declares the presenter and view pair for the editing screen. The presenter takes commands to
 * add, copy, flip, reorder, remove and edit elements, change layout and background, undo and redo,
 * save drafts and cache, and export images or GIFs. The view receives stickers, custom text,
 * canvas size, tab and layout changes, GIF cache data, progress updates and rendered bitmaps.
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
 * A holder for the two nested interfaces only, with no members of its own.
 */
public class ZenmeniaEditContract {

    public interface ZenmeniaEditPresenter extends Refreshable {

        void loadPackageDetail();

        void loadPackage();

        void loadCache();

        void addEle(EleBean selectedEle);

        void saveCache(List<EleAttributeBean> elementList);

        void exportImage(List<EleAttributeBean> list);


        /**
         * Takes a delete flag along with the element, in addition to the separate removeElement
         * command.
         */
        void updateElement(EleAttributeBean element, boolean isDelete);

        void copyElement(EleAttributeBean element);

        void removeElement(EleAttributeBean element);

        void changeLayout(int layoutType, List<EleAttributeBean> elementList);

        void flipElement(EleAttributeBean element);

        /**
         * Layer moves are given as a source and a target position rather than as an element.
         */
        void moveLayer(int fromPosition,int toPosition);

        void clearCanvas();

        void saveDraft();

        void previewElements(List<EleAttributeBean> list);

        void selectElement(EleAttributeBean element);

        void bringToFront(EleAttributeBean element);

        void exportGif(List<EleAttributeBean> list);



        void undo();

        void redo();

        void sendToBack(EleAttributeBean element);

        void editText(EleAttributeBean element);

        void setBackground(String s);
    }

    public interface ZenmeniaEditView extends BaseView {

        void addSticker(StickerView.StickerBuilder builder);

        void addCustomText(String imgPath);

        /**
         * Takes the same builder type as addSticker; the two calls are kept apart so restored
         * elements can be handled differently from newly added ones.
         */
        void addCachedSticker(StickerView.StickerBuilder builder);

        void showResult(Bitmap bitmap);

        void setCanvasSize(boolean b, int canvasWidth, int canvasHeight);

        void selectTab(int tab);

        void showGifCache(ZenmeniaGifProCacheBean proCacheBean);

        void setLayoutType(int type, boolean animation);

        void updateProgress(int i);

        void hideProgress();

        void showProgress();
    }

}
