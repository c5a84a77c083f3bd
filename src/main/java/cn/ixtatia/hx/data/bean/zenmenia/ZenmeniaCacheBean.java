/*
 * Saved editing state made of the full element list and the top layout type. Both are plain
 * fields; the list is stored and returned as the same object.
 */
package cn.ixtatia.hx.data.bean.zenmenia;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import java.util.List;

public class ZenmeniaCacheBean extends BaseBean {

    public List<EleAttributeBean> eleList;     //所有元素列表展示
    public int layoutType; //顶部类型


    public List<EleAttributeBean> getEleList() {
        return eleList;
    }

    public void setEleList(List<EleAttributeBean> eleList) {
        this.eleList = eleList;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }


}
