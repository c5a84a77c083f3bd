// Stand-in for the Yilan short-video SDK (renamed com.draralio.sdk), which no registry serves (com.draralio.sdk.entity.user.UserWrapper): a sign-in
// answer.
package com.draralio.sdk.entity.user;

public class UserWrapper {
    private UserEntity data;

    public UserEntity getData() { return data; }
    public void setData(UserEntity data) { this.data = data; }
}
