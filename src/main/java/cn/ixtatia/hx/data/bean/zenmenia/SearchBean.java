/*
 * Search result that carries a list of matching elements and a list of matching packages. Both
 * lists stay null until set, and the getters return the same list objects that were stored.
 */
package cn.ixtatia.hx.data.bean.zenmenia;

import cn.ixtatia.hx.data.bean.EleBean;
import cn.ixtatia.hx.data.bean.PackageBean;
import cn.ixtatia.hx.data.bean.base.BaseBean;

import java.util.List;

public class SearchBean extends BaseBean {
    public List<EleBean> elements;
    public List<PackageBean> packages;

    public List<EleBean> getElements() {
        return elements;
    }

    public void setElements(List<EleBean> elements) {
        this.elements = elements;
    }

    public List<PackageBean> getPackages() {
        return packages;
    }

    public void setPackages(List<PackageBean> packages) {
        this.packages = packages;
    }
}
