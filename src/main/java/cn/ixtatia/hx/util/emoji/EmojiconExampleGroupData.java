/*
 * Builds, once at class load, a big-expression group whose only entry is the add item keyed by
 * EmojiUtils.ADD_KEY, shown under the tab_sc tab icon. Every getData call returns that same
 * instance.
 */
package cn.ixtatia.hx.util.emoji;

import cn.ixtatia.hx.data.bean.emoji.Emojicon;
import cn.ixtatia.hx.data.bean.emoji.EmojiconGroupEntity;
import cn.ixtatia.hx.R;

import java.util.Arrays;

public class EmojiconExampleGroupData {

    private static final EmojiconGroupEntity DATA = createData();
    
    private static EmojiconGroupEntity createData(){
        EmojiconGroupEntity emojiconGroupEntity = new EmojiconGroupEntity();
          Emojicon[] datas = new Emojicon[] {
                        new Emojicon(0,EmojiUtils.ADD_KEY , Emojicon.Type.BIG_EXPRESSION)
                };

          // Zeros fill the icon, name and identity code of the placeholder. The grid adapter hides
          // the "0" name and draws bqadd_zdy for this entry.
          datas[0].setBigIcon(0);
          datas[0].setName("0");
          datas[0].setIdentityCode("0");
          
        emojiconGroupEntity.setEmojiconList(Arrays.asList(datas));
        emojiconGroupEntity.setIcon(R.drawable.tab_sc);
        emojiconGroupEntity.setType(Emojicon.Type.BIG_EXPRESSION);
        return emojiconGroupEntity;
    }

    public static EmojiconGroupEntity getData(){
        return DATA;
    }
}
