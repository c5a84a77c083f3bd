/*
 * Loads emoji definitions once into a shared singleton and turns bracketed tokens in text into
 * image spans. getFileText reads lines through FileUtil, and ParseData fills emojiMap (token to
 * drawable name), the emojis list and the paged emojiLists, where each page is padded and ended by
 * a delete entry. getExpressionString then scans a SpannableString, and dealExpression replaces
 * each token found in emojiMap with a scaled drawable, recursing past each replacement. Until
 * getFileText has run, emojiMap is empty and no token gets a span. addFace works on its own and
 * wraps a whole string in one image sized by screen height.
 */
package cn.ixtatia.hx.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.bean.Emoji;
import cn.ixtatia.hx.util.emoji.EmojiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiConversionUtil {
    /**
     * Single shared instance, created on the first getInstace call, so every caller reads and
     * fills the same map and pages.
     */
    private static EmojiConversionUtil mFaceConversionUtil; 

    //每页最多存储的表情
    private  int pageSize = 19; 

    /**
     * Maps the token in the second comma field to the first field without its extension, e.g. a
     * line "smile.png,[smile]" gives "[smile]" -> "smile".
     */
    private HashMap<String, String> emojiMap = new HashMap<String, String>();
    //表情结合
    private List<Emoji> emojis =  new ArrayList<Emoji>();
     
    public List<List<Emoji>> emojiLists = new ArrayList<List<Emoji>>();

    public static EmojiConversionUtil getInstace() {
        if (mFaceConversionUtil == null) {
        	mFaceConversionUtil = new EmojiConversionUtil();
        }
        return mFaceConversionUtil;
    }
    /**
     * Only the first call that yields a non-null list builds the data; later calls find emojiLists
     * filled and return at once.
     */
    public void getFileText(Context context) {
        List<String> list = FileUtil.getEmojiFile(context);
        ParseData(list, context);
    }
    /*遍历整个文本，找到对应的表情名，换成表情的容器
    */
    public SpannableString getExpressionString(Context context, String str, boolean b) {
           // The flag b is not read; the span text comes from EmojiUtils.getEmojiText and is cast
           // to SpannableString.
           return    (SpannableString)EmojiUtils.getEmojiText(context,str);
       }
    public SpannableString getExpressionString(Context context, SpannableString spannableString) {
        // Matches '[' then one or more characters other than ']' then ']', so "a[smile]b" yields
        // "[smile]"; an exception is printed and the text is returned with the spans set so far.
        Pattern sinaPatten = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE); // 正则表达式，用来判断消息内是否有表情
        try {
            dealExpression(context, spannableString, sinaPatten, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }
    
    public SpannableString addFace(Context context, int imgId, String spannableString) {
        // TextUtils.isEmpty covers both null and "", and either gives null because there is no
        // text for the span to cover.
        if (TextUtils.isEmpty(spannableString)) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imgId);
        Bitmap newBitmap = null;
        DisplayMetrics dm = Common.getMetrics(context);

         // Icon size in pixels follows screen height: 320-480 -> 28, 481-800 -> 35, 801-1280 ->
         // 50, 1281-1680 -> 68, and anything else, including heights under 320, -> 82.
         if (dm.heightPixels >= 320 && dm.heightPixels <= 480) { 
             newBitmap = Bitmap.createScaledBitmap(bitmap,28,28,true);
        } else if (dm.heightPixels > 480 && dm.heightPixels <= 800) { 
                 newBitmap = Bitmap.createScaledBitmap(bitmap,35,35,true);
        } else if (dm.heightPixels > 800 && dm.heightPixels <= 1280) {  
                 newBitmap = Bitmap.createScaledBitmap(bitmap,50,50,true);
        } else if (dm.heightPixels > 1280 && dm.heightPixels <= 1680) { 
                 newBitmap = Bitmap.createScaledBitmap(bitmap,68,68,true);
        } else {
                 newBitmap = Bitmap.createScaledBitmap(bitmap,82,82,true);
        }
        ImageSpan imageSpan = new ImageSpan(context, newBitmap);
            SpannableString spannable = new SpannableString(spannableString);
            spannable.setSpan(imageSpan, 0, spannableString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable; }
  
    private void dealExpression(Context context,
                    SpannableString spannableString, Pattern patten, int start) {
       
     
        Debug.Log("spannableString"+spannableString);
    	// Each call builds a fresh matcher and rescans from index 0, skipping matches before
    	// start; the first usable token gets a span, then the call recurses from its end and
    	// breaks, so the recursion depth equals the number of replaced tokens.
    	Matcher matcher = patten.matcher(spannableString);
    		while (matcher.find()) {
                    String key = matcher.group();
            if (matcher.start() < start) {
                            continue;
            }
            String value = emojiMap.get(key);
            if (TextUtils.isEmpty(value)) {
                            continue;
            }

                // getIdentifier returns 0 when no drawable has this name; ParseData stores map
                // entries even for such names, so this check is what keeps them as plain text.
                int resId = context.getResources().getIdentifier(value, "drawable", context.getPackageName());

              Debug.Log("resID"+resId);
            if (resId==0) { 
                continue; 
            } 
               Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);    
              Debug.Log(bitmap);
              
              // The icon is scaled to 20dp square, and its bounds run from 3dp to 23dp, keeping
              // the 20dp size with a 3dp offset.
              Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap,Util.dip2px(20),Util.dip2px(20),true);
                ImageSpan imageSpan = new VerticalImageSpan(new BitmapDrawable(newBitmap),context);
                imageSpan.getDrawable().setBounds(Util.dip2px(3),Util.dip2px(3),Util.dip2px(23),Util.dip2px(23));
                // End of the token, e.g. "[smile]" matched at index 2 ends at 9.
                int end = matcher.start() + key.length();
                spannableString.setSpan(imageSpan, matcher.start(), end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
                if (end < spannableString.length()) {
                    dealExpression(context, spannableString, patten, end); 
                    }
                 break;
     		}
    	}
    private void dealExpression(Context context,
            SpannableString spannableString, Pattern patten, int start , boolean b) {
    	// Same steps as the four-argument version, but the icon is scaled to 31x25dp and drawn
    	// into 3dp-25dp bounds, i.e. 22dp square.
    	Matcher matcher = patten.matcher(spannableString); 
			while (matcher.find()) {
			    String key = matcher.group();
			    if (matcher.start() < start) {
			            continue;
			    }
			    String value = emojiMap.get(key);
			    if (TextUtils.isEmpty(value)) {
			            continue;
			    } 
				Debug.Log("value"+value);
			    int resId = context.getResources().getIdentifier(value, "drawable", context.getPackageName());
			  
			    if (resId==0) { 
			    	continue; 
			    } 
			       Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);    
                   Debug.Log("value"+resId);
                   Debug.Log("value"+bitmap);
			       Common.getMetrics(context);
			      
			 
			         Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap,Util.dip2px(31),Util.dip2px(25),true); 
			         ImageSpan imageSpan = new VerticalImageSpan(new BitmapDrawable(newBitmap),context);
			         imageSpan.getDrawable().setBounds(Util.dip2px(3),Util.dip2px(3),Util.dip2px(25),Util.dip2px(25));
			        // 计算该图片名字的长度，也就是要替换的字符串的长度
			        int end = matcher.start() + key.length();
			        // 将该图片替换字符串中规定的位置中
			        spannableString.setSpan(imageSpan, matcher.start(), end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
			        if (end < spannableString.length()) {
			            // 如果整个字符串还未验证完，则继续。。。  
			        	dealExpression(context, spannableString, patten, end,b); 
			        	} 
			         break;
			}
	}
    /*加载表情数据*/
    private void ParseData(List<String> list, Context context) {
        if (list == null) {
            return;
            }
        if (emojiLists.size()>0) {
        	return;
		}
            try {
            	for (String string : list) {
            		Debug.Log("fffffff"+string);
                    // kV[0] is a file name with an extension and kV[1] the token; a line with no
                    // comma or no '.' throws, and the catch below ends parsing before any page is
                    // built.
                    String[] kV = string.split(",");
                    String fileName = kV[0].substring(0, kV[0].lastIndexOf("."));
                    // The map entry is added before the drawable check, so tokens whose drawable
                    // is missing still appear in emojiMap but not in emojis.
                    emojiMap.put(kV[1], fileName); 
              
             int    resId = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
             	if (resId==0) {
             	  continue;
				}
                   Emoji entity = new Emoji();
                   entity.setId(resId);//把资源ID 赋值
                   entity.setCharacter(kV[1]);//设置表情
                   entity.setFaceName(fileName);//设置表情名
                     emojis.add(entity);//同一添加到表情集合
                }
                // One page per pageSize emoji, rounded up. For example, 45 emoji give
                // ceil(45/19) = 3 pages, and zero emoji still give one page.
                int pageCount = Math.max(1, (int) Math.ceil(emojis.size() / (double) pageSize));
                for (int i = 0; i < pageCount; i++) {
                emojiLists.add(getPagingData(i));
                }
            } catch (Exception e) {
            e.printStackTrace();
            } 
        }
    /**
     * 获得每个表情分页上的表情数据
     */
    private List<Emoji> getPagingData(int page){
            // Slice of emojis for this page, e.g. with 45 emoji page 2 runs from 38 to min(57, 45)
            // = 45, which is seven entries.
            int first = page * pageSize;
            int end = first+pageSize > emojis.size() ? emojis.size() : first+pageSize;
            List<Emoji> emojis = new ArrayList<Emoji>();
            emojis.addAll(this.emojis.subList(first, end));
            // Pads short pages with empty Emoji so every page has pageSize slots; an empty emoji
            // list gives one page of 19 blanks.
            if (emojis.size()<pageSize) {
                    for (int i = emojis.size(); i < pageSize; i++) {
                            emojis.add(new Emoji());
                    }
            }
            // After padding this always holds, since a slice is never longer than pageSize, so
            // every page ends with the delete entry as its 20th item.
            if (emojis.size() == pageSize) {
            	 Emoji emoji = new Emoji();
                 emoji.setId(R.drawable.panda_del);
                 emojis.add(emoji);
            }
            return emojis;
    }
    }
