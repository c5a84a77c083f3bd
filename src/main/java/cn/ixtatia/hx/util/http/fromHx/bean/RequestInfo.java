package cn.ixtatia.hx.util.http.fromHx.bean;

import java.io.Serializable;

/**
 * Base of the older open-platform answers: a result code and its description.
 */
public class RequestInfo implements Serializable {
    private String code;
    private String desc;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
