/*
 * Carries one image entry: an image string, two thumbnail strings, integer sizes w and h, an
 * integer type, and float view sizes. All of them are plain public fields with getter and setter
 * pairs. Nothing here checks, scales or derives one value from another.
 */
package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;

public class PostImageBean extends BaseBean {
    public String image;
    public String thumb;
    public String thumb2;
    public int w;
    public int h;
    /**
     * Starts at 1 instead of 0, so a bean whose type is never set reports 1.
     */
    public int type = 1;
    /**
     * The float view sizes start at 0 and are separate from the integer w and h. Setting one pair
     * leaves the other unchanged.
     */
    public float viewWidth = 0;
    public float viewHeight = 0;

    public int getH() {
        return h;
    }

    public String getImage() {
        return image;
    }

    public String getThumb() {
        return thumb;
    }

    public String getThumb2() {
        return thumb2;
    }

    public int getType() {
        return type;
    }

    public float getViewHeight() {
        return viewHeight;
    }

    public float getViewWidth() {
        return viewWidth;
    }

    public int getW() {
        return w;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setThumb2(String thumb2) {
        this.thumb2 = thumb2;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setViewHeight(float viewHeight) {
        this.viewHeight = viewHeight;
    }

    public void setViewWidth(float viewWidth) {
        this.viewWidth = viewWidth;
    }

    public void setW(int w) {
        this.w = w;
    }
}
