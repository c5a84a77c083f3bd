// Stand-in for the Yilan short-video SDK (renamed com.draralio.sdk), which no registry serves (com.draralio.sdk.entity.user.UserEntity): the
// signed-in video-service user.
package com.draralio.sdk.entity.user;

import android.text.TextUtils;

public class UserEntity {
    private String yltoken;
    private String user_hash;
    private String userId;
    private String phone;
    private String nickname;

    public String getYltoken() { return yltoken; }
    public String getUser_hash() { return user_hash; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setPhone(String phone) { this.phone = phone; }

    /** A user is valid when it holds a token. */
    public boolean isValid() {
        return !TextUtils.isEmpty(yltoken);
    }

    @Override
    public String toString() {
        return "UserEntity{userId=" + userId + ", nickname=" + nickname + ", user_hash=" + user_hash + "}";
    }
}
