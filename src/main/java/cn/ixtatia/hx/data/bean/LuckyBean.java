/*
 * Carries a LuckyType, a title and a list of label strings, with plain accessors.
 */
package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;
import cn.ixtatia.hx.data.enums.LuckyType;

import java.util.ArrayList;

public class LuckyBean extends BaseBean {
    public LuckyType type;
    public String title;
    /**
     * Declared as ArrayList rather than List, so setLabels accepts only ArrayList instances.
     */
    public ArrayList<String> labels;

    public ArrayList<String> getLabels() {
        return labels;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LuckyType getType() {
        return type;
    }

    public void setType(LuckyType type) {
        this.type = type;
    }
}
