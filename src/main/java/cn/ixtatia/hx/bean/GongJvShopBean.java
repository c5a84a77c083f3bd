/*
 * Wraps a list of PasterShopBean entries on HttpResultVO; the list stays null until setList is
 * called.
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.http.HttpResultVO;

import java.util.List;

public class GongJvShopBean extends HttpResultVO {

    public List<PasterShopBean> getList() {
        return list;
    }

    public void setList(List<PasterShopBean> list) {
        this.list = list;
    }

    private List<PasterShopBean> list;
}
