/*
 * Carries one message's text in msg_ctx and its input time, both plain strings stored as set;
 * MessagesBean.item holds one in its msg field.
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.http.HttpResultVO;

public class MsgBean extends HttpResultVO {
    private String msg_ctx;
    private String inputtime;

    public String getMsg_ctx() {
        return msg_ctx;
    }

    public void setMsg_ctx(String msg_ctx) {
        this.msg_ctx = msg_ctx;
    }

    public String getInputtime() {
        return inputtime;
    }

    public void setInputtime(String inputtime) {
        this.inputtime = inputtime;
    }
}
