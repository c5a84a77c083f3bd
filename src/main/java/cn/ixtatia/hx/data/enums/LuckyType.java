package cn.ixtatia.hx.data.enums;

import cn.ixtatia.hx.R;

/**
 * The kinds of lucky draw. The name is what the server stores in a wheel's "type"; max is the
 * number of options the editor hints at (0: no hint).
 */
public enum LuckyType {
    round("转盘", R.drawable.lucky_type_10, R.drawable.lucky_type_large_10, 20),
    line("跑马灯", R.drawable.lucky_type_11, R.drawable.lucky_type_large_11, 20),
    chose("选择", R.drawable.lucky_type_12, R.drawable.lucky_type_large_12, 0),
    wave("摇一摇", R.drawable.lucky_type_13, R.drawable.lucky_type_large_13, 0);

    private final String title;
    private final int image;
    private final int largeImage;
    private final int max;

    LuckyType(String title, int image, int largeImage, int max) {
        this.title = title;
        this.image = image;
        this.largeImage = largeImage;
        this.max = max;
    }

    /**
     * The type with this name, or null for null or an unknown name.
     */
    public static LuckyType getType(String name) {
        for (LuckyType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }

    public String getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }

    public int getLargeImage() {
        return largeImage;
    }

    public int getMax() {
        return max;
    }
}
