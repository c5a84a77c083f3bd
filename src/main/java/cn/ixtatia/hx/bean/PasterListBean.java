/*
 * Carries a sticker list result: an info string and two lists of toolPkgBean entries. Neither list
 * is initialized, so getList and getList2 return null until set, and nothing in this class checks
 * the type codes documented above info.
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.data.bean.ToolsPkgBean;
import cn.ixtatia.hx.util.http.HttpResultVO;

import java.util.List;

public class PasterListBean extends HttpResultVO {
    /**
     * "2":表示TOP列表
     * "3":表示新官方贴纸列表，
     * "4":表示新贴纸列表，
     * "5":表示关注贴纸列表，
     * "6":表示最热贴纸列表，
     * "7":表示精选贴纸列表，
     * "8":表示一键推送贴纸列表， "9":表示1元包月列表
     */

    private String info;
    private List<ToolsPkgBean.toolPkgBean> list;
    private List<ToolsPkgBean.toolPkgBean> list2;

    public List<ToolsPkgBean.toolPkgBean> getList2() {
        return list2;
    }

    public void setList2(List<ToolsPkgBean.toolPkgBean> list2) {
        this.list2 = list2;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<ToolsPkgBean.toolPkgBean> getList() {
        return list;
    }

    public void setList(List<ToolsPkgBean.toolPkgBean> list) {
        this.list = list;
    }
}
