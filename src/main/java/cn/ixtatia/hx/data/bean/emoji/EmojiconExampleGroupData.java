/*
 * Builds a one-item group of big expressions whose only entry is an "add_key" placeholder with no
 * icon resource, name "0" and identity code "0". The group is created once when the class loads,
 * and getData returns that same shared instance each time.
 */
package cn.ixtatia.hx.data.bean.emoji;

import java.util.Arrays;

public class EmojiconExampleGroupData {
	public static final EmojiconGroupEntity DATA = createData();

	public static EmojiconGroupEntity createData() {
		EmojiconGroupEntity emojiconGroupEntity = new EmojiconGroupEntity();
		Emojicon[] datas = new Emojicon[1];
		datas[0] = new Emojicon(0, "add_key", Emojicon.Type.BIG_EXPRESSION);
		datas[0].setBigIcon(0);
		datas[0].setName("0");
		datas[0].setIdentityCode("0");
		emojiconGroupEntity.setEmojiconList(Arrays.asList(datas));
		emojiconGroupEntity.setType(Emojicon.Type.BIG_EXPRESSION);
		return emojiconGroupEntity;
	}

	public static EmojiconGroupEntity getData(){
		return DATA;
	}
}
