/*
 * Groups emojicons for one tab. The two-argument constructor sets type to NORMAL, while the empty
 * one leaves icon 0 and the list and type null until the setters run.
 */
package cn.ixtatia.hx.data.bean.emoji;

import java.util.List;

/**
 * A group of emojicons shown as one tab of the emoji menu; icon is the tab icon.
 */
public class EmojiconGroupEntity {

    public int icon;
    public List<Emojicon> emojiconList;
    public Emojicon.Type type;

    public EmojiconGroupEntity() {
    }

    /**
     * Keeps the passed list itself, not a copy, so later changes to that list show in the group.
     */
    public EmojiconGroupEntity(int icon, List<Emojicon> emojiconList) {
        this.icon = icon;
        this.emojiconList = emojiconList;
        this.type = Emojicon.Type.NORMAL;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public List<Emojicon> getEmojiconList() {
        return emojiconList;
    }

    public void setEmojiconList(List<Emojicon> emojiconList) {
        this.emojiconList = emojiconList;
    }

    public Emojicon.Type getType() {
        return type;
    }

    public void setType(Emojicon.Type type) {
        this.type = type;
    }
}
