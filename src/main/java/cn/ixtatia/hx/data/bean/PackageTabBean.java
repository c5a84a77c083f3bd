/*
 * Holds one tab of a package, with numeric ids, sort value and picture count plus a name, behind
 * plain getters and setters.
 */
package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;

public class PackageTabBean extends BaseBean {

    public long tabid;
    public String tabname;
    /**
     * A long here, whereas PackageInfoBean.tablist keeps tabsort as a String, so sorting the two
     * needs different comparisons.
     */
    public long tabsort;
    public long pkgid;
    public int picnum;

    public int getPicnum() {
        return picnum;
    }

    public long getPkgid() {
        return pkgid;
    }

    public long getTabid() {
        return tabid;
    }

    public String getTabname() {
        return tabname;
    }

    public long getTabsort() {
        return tabsort;
    }

    public void setPicnum(int picnum) {
        this.picnum = picnum;
    }

    public void setPkgid(long pkgid) {
        this.pkgid = pkgid;
    }

    public void setTabid(long tabid) {
        this.tabid = tabid;
    }

    public void setTabname(String tabname) {
        this.tabname = tabname;
    }

    public void setTabsort(long tabsort) {
        this.tabsort = tabsort;
    }
}
