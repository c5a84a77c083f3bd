package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;

/**
 * One stored message. typeId is the chat partner's user id, or a Constants marker for notices and
 * comments; message is the message as JSON.
 */
public class MessageDbBean extends BaseBean {
    public Long id;
    public Long typeId;
    public String message;
    public String time;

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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
