/*
 * Describes one row of a message list: a name, a logo, an unread count and the latest message with
 * its time. Three factories build preset rows, two fixed rows and one for a user. The fixed rows
 * differ only in the Constants value put in typeId and their display text. A user row takes its
 * typeId from the user's id, so typeId holds either a user id or one of those two constants.
 * toString prints every field for logging.
 */
package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.Constants;
import cn.ixtatia.hx.data.bean.base.BaseBean;

import app.util.TimeUtils;

public class MessageItemBean extends BaseBean {

    public Long id;
    public Long typeId;
    public String logo;
    public String name;
    public Integer unreadCount;
    public String lastMessage;
    public String lastMessageTime;

    /**
     * Leaves every field null; the factories below fill only the fields they need.
     */
    public MessageItemBean() {
    }

    public MessageItemBean(Long id,
                           Long typeId,
                           String logo,
                           String name,
                           Integer unreadCount,
                           String lastMessage,
                           String lastMessageTime) {
        this.id = id;
        this.typeId = typeId;
        this.logo = logo;
        this.name = name;
        this.unreadCount = unreadCount;
        this.lastMessage = lastMessage;
        this.lastMessageTime = lastMessageTime;
    }

    /**
     * Fixed row with typeId Constants.INVALID_ID and preset name and description text. id, logo,
     * unreadCount and lastMessageTime stay null.
     */
    public static MessageItemBean getNoticeItem() {
        MessageItemBean item = new MessageItemBean();
        item.setTypeId(Constants.INVALID_ID);
        item.setName("通知");
        item.setLastMessage("关注、赞等等系统通知消息");
        return item;
    }

    /**
     * Same shape as getNoticeItem but uses Constants.NO_VALUE_ID as typeId, which is what tells
     * the two rows apart.
     */
    public static MessageItemBean getCommentItem() {
        MessageItemBean item = new MessageItemBean();
        item.setTypeId(Constants.NO_VALUE_ID);
        item.setName("评论我的");
        item.setLastMessage("来自用户的评论和回复");
        return item;
    }

    /**
     * userInfo must be non-null, since its getters are called directly. lastMessage and
     * unreadCount stay null.
     */
    public static MessageItemBean getUserItem(BaseUserInfo userInfo) {
        MessageItemBean item = new MessageItemBean();
        item.setName(userInfo.getNickname());
        item.setTypeId(userInfo.getUserId());
        item.setLogo(userInfo.getAvatar());
        // Stamped with the moment of creation, not the time of any real message.
        item.setLastMessageTime(TimeUtils.currentDateTime());
        return item;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(String lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    /**
     * String fields are wrapped in single quotes, and null fields print as the word null.
     */
    @Override
    public String toString() {
        return "MessageItemBean{" +
                "id=" + id +
                ", typeId=" + typeId +
                ", logo='" + logo + '\'' +
                ", name='" + name + '\'' +
                ", unreadCount=" + unreadCount +
                ", lastMessage='" + lastMessage + '\'' +
                ", lastMessageTime='" + lastMessageTime + '\'' +
                '}';
    }
}
