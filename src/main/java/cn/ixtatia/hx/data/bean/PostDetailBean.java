/*
 * Extends HomeItemBean with timestamps, a work detail, a keyword and a status, and bases identity
 * on the id inherited from the parent. It maps the snake_case JSON keys onto camelCase fields
 * through fastjson's JSONField. equals and hashCode both read only getId(), so these beans can be
 * compared and put in hash sets by id alone.
 */
package cn.ixtatia.hx.data.bean;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

public class PostDetailBean extends HomeItemBean {

    /**
     * The JSON key last_comment_time fills this field. update_time and work_detail below are
     * renamed the same way, while keyword and status keep their own names.
     */
    @JSONField(name = "last_comment_time")
    public String lastCommentTime;
    @JSONField(name = "update_time")
    public String updateTime;
    @JSONField(name = "work_detail")
    public String workDetail;
    public String keyword;
    public int status;

    /**
     * Two beans match only when both ids are non-null and equal. A bean whose id is null is
     * therefore unequal to everything, including itself.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if(!(obj instanceof PostDetailBean))
            return false;
        if(getId() == null)
            return false;
        PostDetailBean that = (PostDetailBean) obj;
        if(that.getId() == null)
            return false;
        return getId().equals(that.getId());
    }

    /**
     * Hashes only the id, in step with equals, and a null id hashes to 0. For example, two beans
     * with equal ids and different keywords get the same hash.
     */
    @Override
    public int hashCode() {
        return getId() == null ? 0 : getId().hashCode();
    }

    public String getKeyword() {
        return keyword;
    }

    public String getLastCommentTime() {
        return lastCommentTime;
    }

    /**
     * The getStatus and setStatus overrides read and write the status field declared in this
     * class.
     */
    @Override
    public int getStatus() {
        return status;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getWorkDetail() {
        return workDetail;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLastCommentTime(String lastCommentTime) {
        this.lastCommentTime = lastCommentTime;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setWorkDetail(String workDetail) {
        this.workDetail = workDetail;
    }
}
