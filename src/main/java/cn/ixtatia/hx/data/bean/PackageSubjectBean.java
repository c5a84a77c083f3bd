/*
 * Groups a named collection of package details with an id, creation and update times as Strings,
 * and a list of PackageDetailBean entries.
 */
package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PackageSubjectBean extends BaseBean {

    public long id;
    /**
     * fastjson's JSONField ties each of these fields to a snake_case JSON key, so renaming the
     * Java field leaves the JSON key unchanged.
     */
    @JSONField(name = "create_time")
    public String createTime;
    @JSONField(name = "update_time")
    public String updateTime;
    @JSONField(name = "collection_name")
    public String collectionName;
    @JSONField(name = "collection_desc")
    public String collectionDesc;
    /**
     * No initializer, so it stays null until set; each entry is a PackageDetailBean, whose own
     * lists may be null too.
     */
    public List<PackageDetailBean> list;

    public String getCollectionDesc() {
        return collectionDesc;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getId() {
        return id;
    }

    public List<PackageDetailBean> getList() {
        return list;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setCollectionDesc(String collectionDesc) {
        this.collectionDesc = collectionDesc;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setList(List<PackageDetailBean> list) {
        this.list = list;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
