/*
 * Builds a text-expression (TEXT_EXPRESSION) group from the yanwenzi string array. Entry 0 becomes
 * the "add_key" placeholder and each later string becomes an item whose name and identity code are
 * that string. DATA is built when the class loads; reloadData rebuilds it from the array as it
 * stands at that moment.
 */
package cn.ixtatia.hx.data.bean.emoji;

import android.text.TextUtils;

import java.util.Arrays;

public class YanWenZiGroupData {

    /**
     * The first element only fills the placeholder slot; createData turns index 0 into the
     * "add_key" item.
     */
    public static String[] yanwenzi = {"+", "\u9634\u5439\u4e1d\u633a", "\u5b9d\u5b9d\u59d4\u5c48\uff01", "\u4e22\u96f7\u697c\u67d0", "(\u00b4\uff65v\u30fb`\u00a0)", "(\u2267\u03c9\u2266)", "=\uff3c(\u00a0'\u03c9')\uff0f", "(^m^\u00a0)", "=\uffe3\u03c9\uffe3=", "(\u25cf\u2014\u25cf)", "(\u0e51\u2022\u00a0.\u00a0\u2022\u0e51)", "(\u25cf\u2032\u03c9`\u25cf)",
            "(\u3002\ufe4f\u3002)", "(\uff61\u2022\u0301\ufe3f\u2022\u0300\uff61)", "(-_-)zzz", "\u0ca5_\u0ca5", "(\u30fb\u0414\u30fb)\u30ce", "\u2190_\u2190", "<(\uff40^\u00b4)>", "\uff3f|\uffe3|\u25cb", "(\u2299\u02cd\u2299)", "\u2513(\u00a0\u00b4-`\u00a0)\u250f", "(\u25cf\u00b0u\u00b0\u25cf)", "(\uff61-_-\uff61)"};

    /**
     * Not final, because reloadData replaces it.
     */
    public static EmojiconGroupEntity DATA = createData();

    public static EmojiconGroupEntity createData() {
        String[] names = null;
        String ywz = "";
        // ywz is always empty here, so names is always the yanwenzi array.
        if(TextUtils.isEmpty(ywz)){
            names = yanwenzi;
            setYanWenZiGroupData();
        }else {
            names = null;
        }

        EmojiconGroupEntity emojiconGroupEntity = new EmojiconGroupEntity();
        Emojicon[] datas = new Emojicon[names.length];
        for (int i = 0; i< names.length;i++){

            // Only index 0 gets the "add_key" text; the others get null emoji text, and the grid
            // adapter treats them as plain text items.
            if(i==0) {
                datas[i] = new Emojicon(0, "add_key", Emojicon.Type.TEXT_EXPRESSION);
            }else {
                datas[i] = new Emojicon(0,null, Emojicon.Type.TEXT_EXPRESSION);}

            datas[i].setName( names[i]);
            datas[i].setIdentityCode(names[i]);
        }
        emojiconGroupEntity.setEmojiconList(Arrays.asList(datas));
        emojiconGroupEntity.setType(Emojicon.Type.TEXT_EXPRESSION);
        return emojiconGroupEntity;
    }

    public static EmojiconGroupEntity getData() {
        return DATA;
    }

    /**
     * Changes made to the public yanwenzi array take effect only after this call. Code holding an
     * earlier DATA keeps the old group.
     */
    public static EmojiconGroupEntity reloadData() {
        DATA = createData();
        return DATA;
    }

    public static void setYanWenZiGroupData(){
        new Thread(new Runnable() {
            @Override
            public void run() {

            }
        }).start();
    }
}
