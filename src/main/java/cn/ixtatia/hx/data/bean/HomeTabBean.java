/*
 * Holds one home tab with an int id, a name and an h5 string. Each field maps to the JSON key of
 * the same name, and the accessors pass values through.
 */
package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;

public class HomeTabBean extends BaseBean {

    public int id;
    public String h5;
    public String name;

    public String getH5() {
        return h5;
    }

    public void setH5(String h5) {
        this.h5 = h5;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
