/*
 * Builds the text-expression group from a list of strings stored as JSON in AppPrefs. At class
 * load createData reads the saved JSON. When nothing is stored, it uses the built-in yanwenzi
 * array and saves that array on a background thread; otherwise it parses the JSON. The first
 * string becomes the add entry keyed by EmojiUtils.ADD_KEY, and each later string becomes a text
 * entry whose name and identity code are the string itself. reloadData rebuilds the cached group
 * after the stored list changes.
 */
package cn.ixtatia.hx.util.emoji;

import cn.ixtatia.hx.data.bean.emoji.Emojicon;
import cn.ixtatia.hx.data.bean.emoji.EmojiconGroupEntity;
import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.common.StringUtils;

import com.google.gson.Gson;

import java.util.Arrays;

public class YanWenZiGroupData {
	
	public static String[] yanwenzi=new String[]{"+", "\u9634\u5439\u4e1d\u633a", "\u5b9d\u5b9d\u59d4\u5c48\uff01",
            "\u4e22\u96f7\u697c\u67d0", "(\u00b4\uff65v\u30fb`\u00a0)", "(\u2267\u03c9\u2266)",
            "=\uff3c(\u00a0'\u03c9')\uff0f", "(^m^\u00a0)", "=\uffe3\u03c9\uffe3=", "(\u25cf\u2014\u25cf)",
            "(\u0e51\u2022\u00a0.\u00a0\u2022\u0e51)", "(\u25cf\u2032\u03c9`\u25cf)", "(\u3002\ufe4f\u3002)",
            "(\uff61\u2022\u0301\ufe3f\u2022\u0300\uff61)", "(-_-)zzz", "\u0ca5_\u0ca5", "(\u30fb\u0414\u30fb)\u30ce",
            "\u2190_\u2190", "<(\uff40^\u00b4)>", "\uff3f|\uffe3|\u25cb", "(\u2299\u02cd\u2299)",
            "\u2513(\u00a0\u00b4-`\u00a0)\u250f", "(\u25cf\u00b0u\u00b0\u25cf)", "(\uff61-_-\uff61)"};
	
	public static void setYanWenZiGroupData(){
		// The save runs off the calling thread, so it may finish after createData returns; the
		// group built meanwhile already uses the built-in array.
		new Thread(new Runnable() {public void run(){AppPrefs.saveYanWenZiJson(new Gson().toJson(yanwenzi));}}).start();
		
	}
	
    /**
     * Declared after yanwenzi, so the built-in array is set before createData can fall back to it.
     */
    private static EmojiconGroupEntity DATA=createData();

    private static EmojiconGroupEntity createData(){
    	String s=AppPrefs.getYanWenZiJson();
    	String[] yanwenzi1=null;
    	if(StringUtils.isEmpty(s)){
    		yanwenzi1=yanwenzi;
    		setYanWenZiGroupData();
    	}else{
    		try{
    			yanwenzi1=new Gson().fromJson(s, String[].class);
    		} catch (Exception e){
    			// A parse failure leaves a single "+" string, so the group holds only the add
    			// entry.
    			yanwenzi1=new String[]{"+"};
    		}
    	}


        EmojiconGroupEntity emojiconGroupEntity = new EmojiconGroupEntity();
        Emojicon[] datas =new Emojicon[yanwenzi1.length];
        
        for(int i=0;i<yanwenzi1.length;i++){
            // Index 0 is always the add entry, whatever its text. For example, stored ["+","a"]
            // yields the add entry named "+" followed by a text entry "a".
            if(i == 0) {
                datas[i] = new Emojicon(0,EmojiUtils.ADD_KEY , Emojicon.Type.TEXT_EXPRESSION);
            } else {
                datas[i] = new Emojicon(0,null , Emojicon.Type.TEXT_EXPRESSION);
            }
       	 datas[i].setName(yanwenzi1[i]);
            datas[i].setIdentityCode(yanwenzi1[i]);
        }
        emojiconGroupEntity.setEmojiconList(Arrays.asList(datas));
        emojiconGroupEntity.setIcon(R.drawable.tab_ywz);
        emojiconGroupEntity.setType(Emojicon.Type.TEXT_EXPRESSION);
        return emojiconGroupEntity;
    }
    
    public static EmojiconGroupEntity reloadData(){
    	// Replaces the cached group, so later getData calls see the new one while earlier callers
    	// keep the old instance.
    	return DATA=createData();
    }

    public static EmojiconGroupEntity getData(){
    	return DATA;
    }
    
   
}
