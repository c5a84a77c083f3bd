/*
 * Paths and metadata for a locally stored GIF and its thumbnail. words and xml start as empty
 * strings rather than null.
 */
package cn.ixtatia.hx.data.bean.zenmenia;

import cn.ixtatia.hx.data.bean.base.BaseBean;

public class GifLocalPathBean extends BaseBean {
    public String gifPath;
    public String thumbnailPath;
    public boolean gifCache = false;
    public String words = "";
    public String xml = "";

    /**
     * np is a shared base path without extension. For example, "/d/a" gives "/d/a.gif" and
     * "/d/a.jpg". This constructor also sets gifCache to true.
     */
    public GifLocalPathBean(String np) {
        this.gifPath = np + ".gif";
        this.thumbnailPath = np + ".jpg";
        this.gifCache = true;
    }

    /**
     * Leaves both paths null and gifCache false.
     */
    public GifLocalPathBean() {
    }

    public String getGifPath() {
        return gifPath;
    }

    public void setGifPath(String gifPath) {
        this.gifPath = gifPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }

    public boolean isGifCache() {
        return gifCache;
    }

    public void setGifCache(boolean gifCache) {
        this.gifCache = gifCache;
    }
}
