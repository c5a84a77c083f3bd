/*
 * Declares the presenter and view pair that ZenmeniaPackagePresenterImpl implements. The presenter
 * loads a package, filters its elements by tab, and restores or saves the canvas cache. The view
 * shows tabs, element lists, stickers and loading state, and is told when the canvas is empty.
 */
package app.zenmenia.ui;

import cn.ixtatia.hx.data.bean.EleBean;
import cn.ixtatia.hx.data.bean.PackageTabBean;
import cn.ixtatia.hx.data.bean.zenmenia.EleAttributeBean;

import app.zenmenia.render.StickerView;
import app.ui.base.BaseView;
import app.ui.base.Refreshable;

import java.util.List;

public class ZenmeniaPackageContract {


    public interface ZenmeniaPackagePresenter extends Refreshable{

        void loadPackageDetail();

        void loadPackage();

        void loadCache();

        void addEle(EleBean ele);

        void saveCache(List<EleAttributeBean> elementList);


        /**
         * The element stored here is selected again in the view once the canvas has been restored.
         */
        void setCurrentEle(EleBean ele);

        /**
         * The implementation treats tabId as an index into the package's tab list, not as a tab's
         * own id.
         */
        void loadTabElements(int tabId);
    }

    public interface ZenmeniaPackageView extends BaseView {

        void showEleList(List<EleBean> list);


        void selectTab(int tab);

        void addSticker(StickerView.StickerBuilder builder);

        void addCustomText(String path);

        void addCachedSticker(StickerView.StickerBuilder builder);

        void setLayoutType(int type, boolean animation);

        void showLoading(boolean visible);

        void selectEle(EleBean ele);

        void showTabs(List<PackageTabBean> list);

        void showGuide();

        void onCanvasEmpty();
    }
}
