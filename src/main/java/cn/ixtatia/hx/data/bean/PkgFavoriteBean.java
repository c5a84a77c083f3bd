/*
 * Holds two lists of PackageBean, gif and normal, kept in public fields that the getters and
 * setters also reach. Nothing here copies, checks or defaults the lists, so each one stays null
 * until it is set.
 */
package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import java.util.List;

public class PkgFavoriteBean extends BaseBean {
    public List<PackageBean> gif;
    public List<PackageBean> normal;

    public List<PackageBean> getGif() {
        return gif;
    }

    public List<PackageBean> getNormal() {
        return normal;
    }

    public void setGif(List<PackageBean> gif) {
        this.gif = gif;
    }

    public void setNormal(List<PackageBean> normal) {
        this.normal = normal;
    }
}
