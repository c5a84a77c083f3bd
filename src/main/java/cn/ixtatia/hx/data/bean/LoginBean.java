/*
 * Holds a login response for fastjson. is_reg maps to a boxed Integer, so a missing key stays null
 * rather than 0. userinfo and token map by their own names.
 */
package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;
import cn.ixtatia.hx.data.bean.zenmenia.UserInfoBean;

import com.alibaba.fastjson.annotation.JSONField;

public class LoginBean extends BaseBean {
    @JSONField(name = "is_reg")
    public Integer isReg;

    /**
     * Lowercase name matches the userinfo JSON key directly.
     */
    public UserInfoBean userinfo;

    public String token;

    public Integer getIsReg() {
        return isReg;
    }

    public void setIsReg(Integer isReg) {
        this.isReg = isReg;
    }

    public UserInfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfoBean userinfo) {
        this.userinfo = userinfo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
