/*
 * Groups three lists for a sticker screen: hot packages, new packages and sticker collections.
 * Each list has a getter and setter and stays null until it is set.
 */
package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StickerHotPkgBean extends BaseBean {
    public List<PackageBean> hot;
    /**
     * new is a reserved word in Java, so the field is named newList and JSONField binds it to the
     * JSON key "new".
     */
    @JSONField(name = "new")
    public List<PackageBean> newList;
    public List<StickerCollectionBean> collection;

    public List<StickerCollectionBean> getCollection() {
        return collection;
    }

    public List<PackageBean> getHot() {
        return hot;
    }

    public List<PackageBean> getNewList() {
        return newList;
    }

    public void setCollection(List<StickerCollectionBean> collection) {
        this.collection = collection;
    }

    public void setHot(List<PackageBean> hot) {
        this.hot = hot;
    }

    public void setNewList(List<PackageBean> newList) {
        this.newList = newList;
    }
}
