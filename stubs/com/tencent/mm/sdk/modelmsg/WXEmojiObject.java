// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves (modelmsg.WXEmojiObject): an emoji (gif) picked by its file path.
package com.tencent.mm.sdk.modelmsg;

public class WXEmojiObject implements WXMediaMessage.IMediaObject {
    public static final int TYPE_EMOJI = 8;
    public String emojiPath;
    public byte[] emojiData;

    public WXEmojiObject() {
    }

    public WXEmojiObject(String emojiPath) {
        this.emojiPath = emojiPath;
    }

    public WXEmojiObject(byte[] emojiData) {
        this.emojiData = emojiData;
    }

    @Override
    public int type() {
        return TYPE_EMOJI;
    }
}
