package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;

/**
 * One of the user's lucky wheels. type is a LuckyType name, labels the options as a JSON array
 * string, copy is 1 when the wheel was copied from someone else's.
 */
public class MyLuckyBean extends BaseBean {
    public long id;
    public String title;
    public String type;
    public String labels;
    public int copy;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public int getCopy() {
        return copy;
    }

    public void setCopy(int copy) {
        this.copy = copy;
    }
}
