/*
 * Holds a user's profile counters on top of whatever BaseUserInfo carries, filled by fastjson from
 * server JSON. Each @JSONField name ties a snake_case key such as "fans_count" to its camelCase
 * field. Renaming a Java field leaves parsing intact, but changing a name string breaks it.
 */
package cn.ixtatia.hx.data.bean.zenmenia;

import cn.ixtatia.hx.data.bean.BaseUserInfo;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The signed-in user or a profile being viewed, with the counts its page shows.
 */
public class UserInfoBean extends BaseUserInfo {
    /**
     * Counts are boxed Integer, so a key missing from the JSON leaves the field null. Unboxing
     * that null into an int throws NullPointerException, so callers must check first.
     */
    @JSONField(name = "fans_count")
    public Integer fansCount;
    @JSONField(name = "follow_count")
    public Integer followCount;
    @JSONField(name = "post_count")
    public Integer postCount;
    @JSONField(name = "works_count")
    public Integer worksCount;
    @JSONField(name = "praise_count")
    public Integer praiseCount;
    @JSONField(name = "comment_count")
    public Integer commentCount;

    public Integer getFansCount() {
        return fansCount;
    }

    public void setFansCount(Integer fansCount) {
        this.fansCount = fansCount;
    }

    public Integer getFollowCount() {
        return followCount;
    }

    public void setFollowCount(Integer followCount) {
        this.followCount = followCount;
    }

    public Integer getPostCount() {
        return postCount;
    }

    public void setPostCount(Integer postCount) {
        this.postCount = postCount;
    }

    public Integer getWorksCount() {
        return worksCount;
    }

    public void setWorksCount(Integer worksCount) {
        this.worksCount = worksCount;
    }

    public Integer getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(Integer praiseCount) {
        this.praiseCount = praiseCount;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }
}
