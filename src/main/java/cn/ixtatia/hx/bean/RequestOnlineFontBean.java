/*
 * Response bean that extends HttpResultVO with a list of RequestOnlineFont entries. The list
 * reference is stored and returned as is.
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.http.HttpResultVO;

import java.io.Serializable;
import java.util.List;

/**
 * 线上字体相关
 */
public class RequestOnlineFontBean extends HttpResultVO implements Serializable {
    private List<RequestOnlineFont> list;

    public List<RequestOnlineFont> getList() {
        return list;
    }

    public void setList(List<RequestOnlineFont> list) {
        this.list = list;
    }

}
