package cn.ixtatia.hx.data.bean.emoji;

/**
 * One cell of the emoji menu: an icon resource, the text token it stands for (e.g. "[哈哈]",
 * or "add_key" / "del_emoji" for the special cells), a display name and its type.
 */
public class Emojicon {

    public enum Type {
        /** small emoji inserted into the text as its token */
        NORMAL,
        /** big expression sent on its own */
        BIG_EXPRESSION,
        /** text expression (yanwenzi) inserted by its name */
        TEXT_EXPRESSION
    }

    public int icon;
    public int bigIcon;
    public String emojiText;
    public String name;
    public String identityCode;
    public Type type;

    public Emojicon(int icon, String emojiText, Type type) {
        this.icon = icon;
        this.emojiText = emojiText;
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public int getBigIcon() {
        return bigIcon;
    }

    public void setBigIcon(int bigIcon) {
        this.bigIcon = bigIcon;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentityCode() {
        return identityCode;
    }

    public void setIdentityCode(String identityCode) {
        this.identityCode = identityCode;
    }

    public Type getType() {
        return type;
    }
}
