// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.modelmsg.WXWebpageObject), which no registry serves: a link to share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public static final int TYPE_URL = 5;
    public String webpageUrl;

    public WXWebpageObject() {
    }

    public WXWebpageObject(String url) {
        this.webpageUrl = url;
    }

    @Override
    public int type() {
        return TYPE_URL;
    }
}
