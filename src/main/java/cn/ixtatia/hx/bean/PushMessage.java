package cn.ixtatia.hx.bean;

import java.io.Serializable;

/**
 * A push payload (JSON): the notification's title and text, and the page its tap opens (a flag
 * naming the kind of page, and the id of the item on it), both kept as strings.
 */
public class PushMessage implements Serializable {
    private String pushTitle;
    private String pushContent;
    private String pushFlag;
    private String pushID;

    public String getPushTitle() {
        return pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getPushFlag() {
        return pushFlag;
    }

    public String getPushID() {
        return pushID;
    }
}
