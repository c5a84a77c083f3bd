/*
 * Server response that adds an emid and empwd string pair to the HttpResultVO fields, exposed
 * through plain getters and setters.
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.http.HttpResultVO;

public class EmUserInfo extends HttpResultVO {


    private String emid;

    private String empwd;

    public String getEmid() {
        return emid;
    }

    public void setEmid(String emid) {
        this.emid = emid;
    }

    public String getEmpwd() {
        return empwd;
    }

    public void setEmpwd(String empwd) {
        this.empwd = empwd;
    }
}
