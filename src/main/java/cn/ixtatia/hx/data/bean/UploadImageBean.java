/*
 * Carries an uploaded image's string field plus two int values w and h, exposed as public fields
 * and through matching getters and setters.
 */
package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;

public class UploadImageBean extends BaseBean {
    public int w;
    public int h;

    public String image;

    public int getH() {
        return h;
    }

    public String getImage() {
        return image;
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

    public void setW(int w) {
        this.w = w;
    }
}
