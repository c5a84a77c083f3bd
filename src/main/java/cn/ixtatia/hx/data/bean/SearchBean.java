/*
 * Holds one search entry with an id, an order and a search name. Equality and hashing follow the
 * name alone, so a collection of these beans treats entries with the same text as duplicates
 * whatever their id or order.
 */
package cn.ixtatia.hx.data.bean;

import android.text.TextUtils;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import com.alibaba.fastjson.annotation.JSONField;

public class SearchBean extends BaseBean {

    public long id;
    public int order;
    /**
     * The JSON key search_name fills this field.
     */
    @JSONField(name = "search_name")
    public String searchName;

    /**
     * Compares searchName only and ignores id and order. For example, beans named "cat" with ids 1
     * and 2 are equal. An empty or null name on either side gives false. Objects that are not
     * SearchBeans go to the parent's equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SearchBean))
            return super.equals(obj);
        if (obj == null)
            return false;
        SearchBean that = (SearchBean) obj;
        if (TextUtils.isEmpty(that.getSearchName()) || TextUtils.isEmpty(searchName))
            return false;
        return that.getSearchName().equals(searchName);
    }

    /**
     * Hashes searchName when it is non-empty and otherwise uses the parent's hash. This fits
     * equals, because a bean with an empty name never matches another SearchBean here.
     */
    @Override
    public int hashCode() {
        if (TextUtils.isEmpty(searchName))
            return super.hashCode();
        return searchName.hashCode();
    }

    public long getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }


}
