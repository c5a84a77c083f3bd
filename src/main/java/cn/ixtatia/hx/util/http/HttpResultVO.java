package cn.ixtatia.hx.util.http;

import java.io.Serializable;

/**
 * Base of the older server's answer beans: every answer carries a desc text.
 */
public class HttpResultVO implements Serializable {
    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
