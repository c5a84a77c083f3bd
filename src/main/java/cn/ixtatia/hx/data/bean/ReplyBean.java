/*
 * Holds one reply: its text, creator, creation time, reply and comment ids, and a nested
 * BaseUserInfo. Snake_case JSON keys map onto camelCase fields through fastjson's JSONField, and
 * every field has a plain getter and setter.
 */
package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import com.alibaba.fastjson.annotation.JSONField;

public class ReplyBean extends BaseBean {
    public String content;
    public String creator;
    /**
     * The JSON key create_time fills createTime. replyId and commentId below are renamed the same
     * way, while content, creator and user use their field names directly.
     */
    @JSONField(name = "create_time")
    public String createTime;
    @JSONField(name = "reply_id")
    public String replyId;
    @JSONField(name = "comment_id")
    public String commentId;
    /**
     * A nested object built as its own BaseUserInfo type. It stays null until it is set.
     */
    public BaseUserInfo user;

    public String getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreator() {
        return creator;
    }

    public String getReplyId() {
        return replyId;
    }

    public BaseUserInfo getUser() {
        return user;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public void setUser(BaseUserInfo user) {
        this.user = user;
    }
}
