/*
 * Holds one chat message read from JSON: @JSONField binds create_time, to_user and user_id to
 * Java-style fields, and images holds PostImageBean entries. Messages sort through compareTo by
 * their createTime text.
 */
package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class UserChatBean extends BaseBean implements Comparable<UserChatBean> {
    @JSONField(name = "create_time")
    public String createTime;
    public String content;
    @JSONField(name = "to_user")
    public Long toUser;
    @JSONField(name = "user_id")
    public Long userId;
    public List<PostImageBean> images;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<PostImageBean> getImages() {
        return images;
    }

    public Long getToUser() {
        return toUser;
    }

    public Long getUserId() {
        return userId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setImages(List<PostImageBean> images) {
        this.images = images;
    }

    public void setToUser(Long toUser) {
        this.toUser = toUser;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public int compareTo(UserChatBean userChatBean) {
        // Compares createTime as plain Strings, so "1988" sorts before "2000"; this follows time
        // order only when all values share one format and length, and a null createTime on either
        // side throws NullPointerException.
        return this.createTime.compareTo(userChatBean.getCreateTime());
    }
}
