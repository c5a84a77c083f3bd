// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves (modelmsg.WXMediaMessage): the message a share sends.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject {
        int type();
    }
}
