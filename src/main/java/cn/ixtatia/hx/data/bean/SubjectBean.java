/*
 * Holds one subject: creator, id, join and read counts, text, images, a package id and the user
 * who created it. Several snake_case JSON keys map onto camelCase fields through fastjson's
 * JSONField. The getters and setters below only read and write the fields and do no checks.
 */
package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class SubjectBean extends BaseBean {
    public String creator;
    public long id;
    /**
     * The JSON key join_count fills this field, and read_count fills readCount in the same way.
     * Both counts are ints, not strings.
     */
    @JSONField(name = "join_count")
    public int joinCount;
    @JSONField(name = "ps_content")
    public String psContent;
    /**
     * The JSON key ps_image fills this list. Its elements are PostImageBeans, so each one brings
     * that class's defaults, type 1 and view sizes 0.
     */
    @JSONField(name = "ps_image")
    public List<PostImageBean> psImage;
    @JSONField(name = "ps_name")
    public String psName;
    /**
     * The JSON key ps_pkgid fills this field. It is a long, so a missing value reads as 0, not
     * null.
     */
    @JSONField(name = "ps_pkgid")
    public long psPkgid;
    @JSONField(name = "read_count")
    public int readCount;
    /**
     * Needs no JSONField because the key and the field name are the same. It stays null until it
     * is set.
     */
    public BaseUserInfo user;

    public String getCreator() {
        return creator;
    }
    public long getId() {
        return id;
    }
    public int getJoinCount() {
        return joinCount;
    }
    public String getPsContent() {
        return psContent;
    }
    public List<PostImageBean> getPsImage() {
        return psImage;
    }
    public String getPsName() {
        return psName;
    }
    public long getPsPkgid() {
        return psPkgid;
    }
    public int getReadCount() {
        return readCount;
    }
    public BaseUserInfo getUser() {
        return user;
    }
    public void setCreator(String creator) {
        this.creator = creator;
    }
    public void setId(long id) {
        this.id = id;
    }
    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }
    public void setPsContent(String psContent) {
        this.psContent = psContent;
    }
    public void setPsImage(List<PostImageBean> psImage) {
        this.psImage = psImage;
    }
    public void setPsName(String psName) {
        this.psName = psName;
    }
    public void setPsPkgid(long psPkgid) {
        this.psPkgid = psPkgid;
    }
    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }
    public void setUser(BaseUserInfo user) {
        this.user = user;
    }
}
