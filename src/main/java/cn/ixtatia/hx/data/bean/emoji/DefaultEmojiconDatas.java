/*
 * Builds a static Emojicon table by pairing each drawable id in icons with the bracketed token at
 * the same index in emojis, exposing the result through DATA and getData.
 */
package cn.ixtatia.hx.data.bean.emoji;

import static cn.ixtatia.hx.data.bean.emoji.EmojiUtils.*;

public class DefaultEmojiconDatas {

    public static String[] emojis = new String[]{
            emo_01, emo_02, emo_03, emo_04, emo_05,
            emo_06, emo_07, emo_08, emo_09, emo_10,
            emo_11, emo_12, emo_13, emo_14, emo_15,
            emo_16, emo_17, emo_18, emo_19, emo_20,
            emo_21, emo_22, emo_23, emo_24, emo_25,
            emo_26, emo_27, emo_28, emo_29, emo_30,
            emo_31, emo_32, emo_33, emo_34, emo_35,
            emo_36, emo_37, emo_38, emo_39, emo_40,
            emo_41, emo_42, emo_43, emo_44, emo_45,
            emo_46, emo_47, emo_48, emo_49, emo_50,
            emo_51, emo_52, emo_53, emo_54, emo_55,
            emo_56, emo_57, emo_58, emo_59, emo_60,
            emo_61, emo_62, emo_63, emo_64,
            emo_65

    };
    public static int[] icons = new int[]{
    };

    /**
     * Declared after emojis and icons because static initializers run top to bottom; moved above
     * them, createData would read null arrays.
     */
    public static final Emojicon[] DATA = createData();

    public static Emojicon[] createData(){
        Emojicon[] datas = new Emojicon[icons.length];
        // Loops over icons rather than emojis, so each icon needs a token at the same index; icons
        // longer than emojis would throw ArrayIndexOutOfBoundsException.
        for(int i = 0; i < icons.length; i ++){
            datas[i] = new Emojicon(icons[i], emojis[i],
                    Emojicon.Type.NORMAL);
        }
        return datas;
    }

    public static Emojicon[] getData(){
        // Returns the shared array itself, so a caller writing into it changes DATA for everyone.
        return DATA;
    }
}
