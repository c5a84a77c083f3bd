/*
 * Declares the contract between the sticker-picture screen and its presenter: the presenter
 * renders and uploads the picture and exposes its file paths, and the screen receives them once
 * ready.
 */
package app.zenmenia.gif;

import cn.ixtatia.hx.data.bean.zenmenia.GifLocalPathBean;

import app.ui.base.BaseView;
import app.ui.base.Refreshable;

public class GifContract {

  public interface GifPresenter extends Refreshable {
    /**
     * 生成PNG
     */
    void generateGif();

    /**
     * 上传PNG
     */
    void uploadGif();

    /**
     * 获取生成图文件地址
     *
     * @return GifLocalPathBean
     */
    GifLocalPathBean getPathBean();
  }

  public interface GifCallback extends BaseView {

    void onGifReady(GifLocalPathBean pathBean);
  }
}
