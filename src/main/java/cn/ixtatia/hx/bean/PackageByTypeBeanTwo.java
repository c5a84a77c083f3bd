/*
 * Pairs an Actinfo record with a list of toolPkgBean entries; the list starts empty, while actinfo
 * stays null until setInfo is called.
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.data.bean.ToolsPkgBean;
import cn.ixtatia.hx.util.http.HttpResultVO;

import java.util.ArrayList;
import java.util.List;

public class PackageByTypeBeanTwo extends HttpResultVO {

    Actinfo actinfo;
    List<ToolsPkgBean.toolPkgBean> list=new ArrayList<>();

    public Actinfo getInfo() {
        return actinfo;
    }

    public void setInfo(Actinfo actinfo) {
        this.actinfo = actinfo;
    }

    public List<ToolsPkgBean.toolPkgBean> getList() {
        return list;
    }

    public void setList(List<ToolsPkgBean.toolPkgBean> list) {
        this.list = list;
    }

    /**
     * Non-static inner class whose fields are package-private strings with no accessors, so only
     * code in this package reads them.
     */
    public class Actinfo{
        String actdesc;
        String actid;
        String acttitle;
        String imgurl;
        String isjoin;
        String num;
        String pkgid;

    }
}
