/*
 * Holds the layout settings for one fragment: background image name, package id and phone path,
 * canvas size, image style, padding, a full-screen flag, a GIF path and a list of XmlView entries.
 * It is Serializable, so every non-static field, including both string lists, is part of its
 * stored form. The draft and zenmenia string lists share one setter and are always assigned
 * together, while each has its own getter.
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.http.fromHx.XmlView;

import java.io.Serializable;
import java.util.List;

public class ZenmeNiaParcelable implements Serializable, Comparable {

    private String backGroundName;//碎片背景图片名
    private int backGroundPkgId;//碎片背景图片包id
    private String backPhonePath;//碎片背景手机路径
    private int canvas_width;//画布绘制宽
    private int canvas_height;//画布绘制高
    private int image_style;//图片风格  0：普通风格；1：漫画风格


    private int pading;//图片边距size
    /**
     * setViews stores the caller's list reference without copying it, so later changes to that
     * list show through getViews.
     */
    private List<XmlView> views;//结构结构集合

    public List<String> getDraftStr() {
        return draftStr;
    }

    public List<String> getZenmeniaStr() {
        return zenmeniaStr;
    }

    private List<String> draftStr;
    private List<String> zenmeniaStr;


    /**
     * Replaces both lists in one call, so one cannot be set without passing the other. Passing
     * null for either leaves that getter returning null.
     */
    public void setDraftStr(List<String> draftStr, List<String> zenmeniaStr) {
        this.draftStr = draftStr;
        this.zenmeniaStr = zenmeniaStr;
    }




    @Override
    public int compareTo(Object o) {
        return 0;
    }


    public int getIs_full() {
        return is_full;
    }

    public void setIs_full(int is_full) {
        this.is_full = is_full;
    }

    private int is_full = 0;//碎片是全屏类型还是预览绘制类型 0预览绘制，1全屏

    /**
     * Starts as an empty string rather than null, so getGifPath returns "" until a path is set.
     */
    private String gifPath = "";

    public String getGifPath() {
        return gifPath;
    }

    public void setGifPath(String gifPath) {
        this.gifPath = gifPath;
    }

    public int getPading() {
        return pading;
    }

    public void setPading(int pading) {
        this.pading = pading;
    }

    public List<XmlView> getViews() {
        return views;
    }

    public void setViews(List<XmlView> views) {
        this.views = views;
    }

    public String getBackGroundName() {
        return backGroundName;
    }

    public void setBackGroundName(String backGroundName) {
        this.backGroundName = backGroundName;
    }

    public int getBackGroundPkgId() {
        return backGroundPkgId;
    }

    public void setBackGroundPkgId(int backGroundPkgId) {
        this.backGroundPkgId = backGroundPkgId;
    }

    public String getBackPhonePath() {
        return backPhonePath;
    }

    public void setBackPhonePath(String backPhonePath) {
        this.backPhonePath = backPhonePath;
    }

    public int getCanvas_width() {
        return canvas_width;
    }

    public void setCanvas_width(int canvas_width) {
        this.canvas_width = canvas_width;
    }

    public int getCanvas_height() {
        return canvas_height;
    }

    public void setCanvas_height(int canvas_height) {
        this.canvas_height = canvas_height;
    }

    public int getImage_style() {
        return image_style;
    }

    public void setImage_style(int image_style) {
        this.image_style = image_style;
    }
}
