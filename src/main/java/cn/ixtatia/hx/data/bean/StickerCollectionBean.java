/*
 * Describes one sticker collection: a long id, a name, an image string, a description and an
 * integer sort value. Snake_case JSON keys map onto camelCase fields through fastjson's JSONField.
 * Every field has a plain getter and setter, with no checks.
 */
package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import com.alibaba.fastjson.annotation.JSONField;

public class StickerCollectionBean extends BaseBean {

    public long id;
    /**
     * The JSON key collection_name fills this field. collection_image and collection_desc below
     * are mapped the same way.
     */
    @JSONField(name = "collection_name")
    public String collectionName;
    @JSONField(name = "collection_image")
    public String collectionImage;
    @JSONField(name = "collection_desc")
    public String collectionDesc;
    /**
     * A sort key kept as an int. Nothing in this class sorts by it or checks its range.
     */
    public int sort;
    public long getId() {
        return id;
    }

    public String getCollectionDesc() {
        return collectionDesc;
    }

    public String getCollectionImage() {
        return collectionImage;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public int getSort() {
        return sort;
    }

    public void setCollectionDesc(String collectionDesc) {
        this.collectionDesc = collectionDesc;
    }

    public void setCollectionImage(String collectionImage) {
        this.collectionImage = collectionImage;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
