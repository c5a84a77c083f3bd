/*
 * Basic user profile parsed from JSON. Snake_case keys such as "user_id" and "is_follow" are
 * mapped through JSONField and the rest are bound by field name. Every accessor passes straight
 * through to its public field.
 */
package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import com.alibaba.fastjson.annotation.JSONField;

public class BaseUserInfo extends BaseBean {
    /**
     * The type is boxed, so it stays null when the JSON lacks the key.
     */
    @JSONField(name = "user_id")
    public Long userId;

    public String nickname;

    public String avatar;

    public int sex;

    public String account;

    /**
     * The type is an int, not a boolean, so any numeric value passes through unchanged, and a
     * missing key reads as 0, as it does for sex.
     */
    @JSONField(name = "is_follow")
    public int isFollow;

    @JSONField(name = "nickname_color")
    public String nicknameColor;

    /**
     * getNicknameIcon returns this same array, not a copy, so changes made through it alter this
     * object.
     */
    @JSONField(name = "nickname_icon")
    public String[] nicknameIcon;
    public String getAccount() {
        return account;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNicknameColor() {
        return nicknameColor;
    }

    public String[] getNicknameIcon() {
        return nicknameIcon;
    }

    public int getSex() {
        return sex;
    }

    public Long getUserId() {
        return userId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNicknameColor(String nicknameColor) {
        this.nicknameColor = nicknameColor;
    }

    public void setNicknameIcon(String[] nicknameIcon) {
        this.nicknameIcon = nicknameIcon;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
