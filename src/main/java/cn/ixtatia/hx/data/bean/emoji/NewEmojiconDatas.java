/*
 * Builds the emoji table once, when the class loads. emojis holds the text tokens and icons the
 * matching drawables. createData walks icons and makes one NORMAL Emojicon per index, so DATA[i]
 * joins icons[i] with emojis[i]. getData then hands out that one shared array.
 */
package cn.ixtatia.hx.data.bean.emoji;

import cn.ixtatia.hx.R;

import static cn.ixtatia.hx.data.bean.emoji.EmojiUtils.*;

/**
 * The emoji set the app uses: the 65 tokens of EmojiUtils, each paired by index with its icon.
 */
public class NewEmojiconDatas {

    /**
     * Order matters: position i must match icons[i]. To add or remove an emoji, change both arrays
     * at the same position.
     */
    public static final String[] emojis = new String[]{
            emo_01,
            emo_02,
            emo_03,
            emo_04,
            emo_05,
            emo_06,
            emo_07,
            emo_08,
            emo_09,
            emo_10,
            emo_11,
            emo_12,
            emo_13,
            emo_14,
            emo_15,
            emo_16,
            emo_17,
            emo_18,
            emo_19,
            emo_20,
            emo_21,
            emo_22,
            emo_23,
            emo_24,
            emo_25,
            emo_26,
            emo_27,
            emo_28,
            emo_29,
            emo_30,
            emo_31,
            emo_32,
            emo_33,
            emo_34,
            emo_35,
            emo_36,
            emo_37,
            emo_38,
            emo_39,
            emo_40,
            emo_41,
            emo_42,
            emo_43,
            emo_44,
            emo_45,
            emo_46,
            emo_47,
            emo_48,
            emo_49,
            emo_50,
            emo_51,
            emo_52,
            emo_53,
            emo_54,
            emo_55,
            emo_56,
            emo_57,
            emo_58,
            emo_59,
            emo_60,
            emo_61,
            emo_62,
            emo_63,
            emo_64,
            emo_65
    };

    /**
     * Must keep the same length as emojis. createData loops over icons.length and reads emojis at
     * each index, so a longer icons array throws ArrayIndexOutOfBoundsException and a shorter one
     * leaves the trailing tokens out.
     */
    public static final int[] icons = new int[]{
            R.drawable.emo_01,
            R.drawable.emo_02,
            R.drawable.emo_03,
            R.drawable.emo_04,
            R.drawable.emo_05,
            R.drawable.emo_06,
            R.drawable.emo_07,
            R.drawable.emo_08,
            R.drawable.emo_09,
            R.drawable.emo_10,
            R.drawable.emo_11,
            R.drawable.emo_12,
            R.drawable.emo_13,
            R.drawable.emo_14,
            R.drawable.emo_15,
            R.drawable.emo_16,
            R.drawable.emo_17,
            R.drawable.emo_18,
            R.drawable.emo_19,
            R.drawable.emo_20,
            R.drawable.emo_21,
            R.drawable.emo_22,
            R.drawable.emo_23,
            R.drawable.emo_24,
            R.drawable.emo_25,
            R.drawable.emo_26,
            R.drawable.emo_27,
            R.drawable.emo_28,
            R.drawable.emo_29,
            R.drawable.emo_30,
            R.drawable.emo_31,
            R.drawable.emo_32,
            R.drawable.emo_33,
            R.drawable.emo_34,
            R.drawable.emo_35,
            R.drawable.emo_36,
            R.drawable.emo_37,
            R.drawable.emo_38,
            R.drawable.emo_39,
            R.drawable.emo_40,
            R.drawable.emo_41,
            R.drawable.emo_42,
            R.drawable.emo_43,
            R.drawable.emo_44,
            R.drawable.emo_45,
            R.drawable.emo_46,
            R.drawable.emo_47,
            R.drawable.emo_48,
            R.drawable.emo_49,
            R.drawable.emo_50,
            R.drawable.emo_51,
            R.drawable.emo_52,
            R.drawable.emo_53,
            R.drawable.emo_54,
            R.drawable.emo_55,
            R.drawable.emo_56,
            R.drawable.emo_57,
            R.drawable.emo_58,
            R.drawable.emo_59,
            R.drawable.emo_60,
            R.drawable.emo_61,
            R.drawable.emo_62,
            R.drawable.emo_63,
            R.drawable.emo_64,
            R.drawable.emo_65
    };

    /**
     * Static fields are initialised in textual order, so emojis and icons are already filled when
     * createData runs here. Moving this line above them would hand createData null arrays.
     */
    public static final Emojicon[] DATA = createData();

    /**
     * Makes new Emojicon objects on every call, so calling it again gives a separate copy of the
     * set. For example, index 0 gives new Emojicon(R.drawable.emo_01, emo_01, NORMAL), and the
     * last index, 64, pairs emo_65 with its drawable.
     */
    public static Emojicon[] createData() {
        Emojicon[] datas = new Emojicon[icons.length];
        for (int i = 0; i < icons.length; i++) {
            datas[i] = new Emojicon(icons[i], emojis[i], Emojicon.Type.NORMAL);
        }
        return datas;
    }

    /**
     * Returns the shared DATA array itself, not a copy, so writing into it changes what every
     * caller sees.
     */
    public static Emojicon[] getData() {
        return DATA;
    }
}
