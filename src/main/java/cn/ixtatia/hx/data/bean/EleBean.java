/*
 * Describes one element through its numeric ids and counts, text fields and several image URLs,
 * filled by Fastjson from keys that match the field names. getImgurl, getUrl_150 and getUrl_720
 * fall back to onlineimgurl when their own field is null or empty. getOnlineimgurl and every other
 * accessor return their field unchanged.
 */
package cn.ixtatia.hx.data.bean;

import android.text.TextUtils;

import cn.ixtatia.hx.data.bean.base.BaseBean;

public class EleBean extends BaseBean {

    /**
     * All numeric fields are primitives, so a key missing from the JSON leaves 0, which cannot be
     * told apart from a real 0.
     */
    public long   eleid;
    public int    fpngnum;
    public String frametimes;
    public String gifname;
    public int    h;
    public String imgurl;
    public int    isonline;
    public String keyword;
    public long   mcid;
    public int    mcorele;
    public String netname;
    /**
     * This is the shared fallback for the three image getters below. It may be null itself, and
     * then those getters return null.
     */
    public String onlineimgurl;
    public long   pkgid;
    public String pngfilenames;
    public int    size;
    public long   tabid;
    public String url_150;
    public String url_720;
    public int    w;
    public String zipname;

    public long getEleid() {
        return eleid;
    }

    public int getFpngnum() {
        return fpngnum;
    }

    public String getFrametimes() {
        return frametimes;
    }

    public String getGifname() {
        return gifname;
    }

    public int getH() {
        return h;
    }

    /**
     * Falls back when imgurl is null or empty: with imgurl "" and onlineimgurl "x.png" it returns
     * "x.png". Read the field directly to see the raw value.
     */
    public String getImgurl() {
        if(TextUtils.isEmpty(imgurl)){
            return onlineimgurl;
        }
        return imgurl;
    }

    public int getIsonline() {
        return isonline;
    }

    public String getKeyword() {
        return keyword;
    }

    public long getMcid() {
        return mcid;
    }

    public int getMcorele() {
        return mcorele;
    }

    public String getNetname() {
        return netname;
    }

    /**
     * Returns the raw field with no fallback of its own.
     */
    public String getOnlineimgurl() {
        return onlineimgurl;
    }

    public long getPkgid() {
        return pkgid;
    }

    public String getPngfilenames() {
        return pngfilenames;
    }

    public int getSize() {
        return size;
    }

    public long getTabid() {
        return tabid;
    }

    /**
     * Uses the same fallback as getImgurl, so an empty url_150 reaches the caller only when
     * onlineimgurl is empty too.
     */
    public String getUrl_150() {
        if(TextUtils.isEmpty(url_150)){
            return onlineimgurl;
        }
        return url_150;
    }

    /**
     * Each getter checks only its own field before falling back, so an empty url_720 goes to
     * onlineimgurl even when url_150 is set.
     */
    public String getUrl_720() {
        if(TextUtils.isEmpty(url_720)){
            return onlineimgurl;
        }
        return url_720;
    }

    public int getW() {
        return w;
    }

    public String getZipname() {
        return zipname;
    }

    public void setEleid(long eleid) {
        this.eleid = eleid;
    }

    public void setFpngnum(int fpngnum) {
        this.fpngnum = fpngnum;
    }

    public void setFrametimes(String frametimes) {
        this.frametimes = frametimes;
    }

    public void setGifname(String gifname) {
        this.gifname = gifname;
    }

    public void setH(int h) {
        this.h = h;
    }

    /**
     * Setting an empty string here does not empty what getImgurl returns; it makes getImgurl
     * return onlineimgurl instead.
     */
    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setIsonline(int isonline) {
        this.isonline = isonline;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setMcid(long mcid) {
        this.mcid = mcid;
    }

    public void setMcorele(int mcorele) {
        this.mcorele = mcorele;
    }

    public void setNetname(String netname) {
        this.netname = netname;
    }

    public void setOnlineimgurl(String onlineimgurl) {
        this.onlineimgurl = onlineimgurl;
    }

    public void setPkgid(long pkgid) {
        this.pkgid = pkgid;
    }

    public void setPngfilenames(String pngfilenames) {
        this.pngfilenames = pngfilenames;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTabid(long tabid) {
        this.tabid = tabid;
    }

    public void setUrl_150(String url_150) {
        this.url_150 = url_150;
    }

    public void setUrl_720(String url_720) {
        this.url_720 = url_720;
    }

    public void setW(int w) {
        this.w = w;
    }

    public void setZipname(String zipname) {
        this.zipname = zipname;
    }
}
