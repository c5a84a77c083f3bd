/*
 * Holds one comment as Fastjson reads it from JSON, with snake_case keys mapped onto camelCase
 * fields through @JSONField, plus nested images, replies and the author's user info. Two fields do
 * not come from the server: localItemType and luckyResult are filled in later by
 * DataHelper.commentBean and DataHelper.prepareLuckyResult. Those helpers also rewrite content and
 * the image list in place. Equality depends only on the comment id, so instances parsed from
 * separate responses compare equal when their ids match.
 */
package cn.ixtatia.hx.data.bean;

import androidx.annotation.Nullable;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * Fields are public and also have plain getters and setters, so callers and Fastjson can use
 * either one and get the same value.
 */
public class CommentBean extends BaseBean {
    /**
     * Comes from the key comment_id and is the only field equals compares, so it acts as the
     * identity of a comment.
     */
    @JSONField(name = "comment_id")
    public Long         commentId;
    @JSONField(name = "comment_type")
    public String       commentType;
    public String       content;
    @JSONField(name = "create_time")
    public String       createTime;
    public Long         creator;
    public List<PostImageBean> images;
    /**
     * This is a primitive, so a missing is_praise key leaves 0. The boxed counts below stay null
     * in that case and must be null-checked before unboxing.
     */
    @JSONField(name = "is_praise")
    public int          isPraise;
    @JSONField(name = "origin_id")
    public Long         originId;
    @JSONField(name = "praise_count")
    public Integer      praiseCount;
    @JSONField(name = "reply_count")
    public Integer      replyCount;
    /**
     * DataHelper.getReplyString can turn each entry into coloured display text, but only when that
     * entry has a non-null user and content.
     */
    public List<ReplyBean> reply;
    public BaseUserInfo user;
    public Integer      status;

    // 本地字段
    public transient int    localItemType = 1;
    /**
     * Only DataHelper.prepareLuckyResult fills this, by moving the tagged part out of content.
     * serialize=false leaves it out of Fastjson output.
     */
    @JSONField(serialize = false)
    public transient String luckyResult;

    public Long getCommentId() {
        return commentId;
    }

    public String getCommentType() {
        return commentType;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Long getCreator() {
        return creator;
    }

    public List<PostImageBean> getImages() {
        return images;
    }

    public int getIsPraise() {
        return isPraise;
    }

    /**
     * Starts at 1 from its initializer. DataHelper.commentBean sets it to 1 for zero or one image
     * and to 2 for two or more.
     */
    public int getLocalItemType() {
        return localItemType;
    }

    public String getLuckyResult() {
        return luckyResult;
    }

    public Long getOriginId() {
        return originId;
    }

    public Integer getPraiseCount() {
        return praiseCount;
    }

    public List<ReplyBean> getReply() {
        return reply;
    }

    public Integer getReplyCount() {
        return replyCount;
    }

    public Integer getStatus() {
        return status;
    }

    public BaseUserInfo getUser() {
        return user;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public void setImages(List<PostImageBean> images) {
        this.images = images;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public void setLocalItemType(int localItemType) {
        this.localItemType = localItemType;
    }

    public void setLuckyResult(String luckyResult) {
        this.luckyResult = luckyResult;
    }

    public void setOriginId(Long originId) {
        this.originId = originId;
    }

    public void setPraiseCount(Integer praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setReply(List<ReplyBean> reply) {
        this.reply = reply;
    }

    public void setReplyCount(Integer replyCount) {
        this.replyCount = replyCount;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setUser(BaseUserInfo user) {
        this.user = user;
    }

    /**
     * The same reference is always equal. Any other CommentBean, including a subclass, is equal
     * only when this id is non-null and equals its id, so a bean without an id equals nothing but
     * itself. For example, two beans with id 42 are equal even if their content differs.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this)
            return true;
        if (obj != null && obj instanceof CommentBean)
            return commentId != null && commentId.equals(((CommentBean) obj).getCommentId());

        return false;
    }
}
