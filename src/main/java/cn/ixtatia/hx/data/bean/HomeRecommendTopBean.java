package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;

/**
 * One entry of the recommend page's top list: a name, an image and the h5 link it opens.
 */
public class HomeRecommendTopBean extends BaseBean {
    public String name;
    public String image;
    public String h5;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getH5() {
        return h5;
    }

    public void setH5(String h5) {
        this.h5 = h5;
    }
}
