/*
 * Holds one vote option of a post, such as the entries of HomeItemBean.vote. post_id, is_case and
 * cast_num map onto camelCase fields, and id and label map by name. All numeric fields are
 * primitive, so missing keys read as 0.
 */
package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import com.alibaba.fastjson.annotation.JSONField;

public class OptionBean extends BaseBean {
    public long id;
    @JSONField(name = "post_id")
    public long postId;
    public String label;
    @JSONField(name = "is_case")
    public int isCase;
    /**
     * The JSON key is cast_num while the field is castNum, so the JSONField name must stay in step
     * with the server key.
     */
    @JSONField(name = "cast_num")
    public int castNum;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getIsCase() {
        return isCase;
    }

    public void setIsCase(int isCase) {
        this.isCase = isCase;
    }

    public int getCastNum() {
        return castNum;
    }

    public void setCastNum(int castNum) {
        this.castNum = castNum;
    }
}
