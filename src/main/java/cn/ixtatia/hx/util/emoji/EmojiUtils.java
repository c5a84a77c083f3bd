/*
 * Turns bracketed emoticon keys inside text into inline image spans. At class load the static
 * block fills a map from each quoted key pattern to its image source, taken from NewEmojiconDatas
 * through addPattern. addSmiles scans a Spannable with every pattern, and getEmojiText wraps any
 * CharSequence and runs addSmiles on it. An image source is either a local file path or a drawable
 * resource id, and resource images are sized by getImageSpan with fixed pixel bounds. containsKey
 * and getEmojisSize read the same map, so they only reflect keys added before the call.
 */
package cn.ixtatia.hx.util.emoji;

import cn.ixtatia.hx.data.bean.emoji.Emojicon;
import cn.ixtatia.hx.data.bean.emoji.NewEmojiconDatas;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;

import cn.ixtatia.hx.util.Common;
import cn.ixtatia.hx.util.Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtils {
	/**
	 * Bracketed key strings for the built-in emoticons; the pattern map is filled from
	 * NewEmojiconDatas, not from these constants.
	 */
	public static final String emo_01 = "[鄙视]";
	public static final String emo_02 = "[哈哈]";
	public static final String emo_03 = "[感动]";
	public static final String emo_04 = "[草]";
	public static final String emo_05 = "[白眼]";
	public static final String emo_06 = "[额]";
	public static final String emo_07 = "[霸气]";
	public static final String emo_08 = "[睡觉]";
	public static final String emo_09 = "[石化]";
	public static final String emo_10 = "[晕]";
	public static final String emo_11 = "[困]";
	public static final String emo_12 = "[酷]";
	public static final String emo_13 = "[卖萌]";
	public static final String emo_14 = "[发呆]";
	public static final String emo_15 = "[抠鼻]";
	public static final String emo_16 = "[色]";
	public static final String emo_17 = "[傲慢]";
	public static final String emo_18 = "[得意]";
	public static final String emo_19 = "[调皮]";
	public static final String emo_20 = "[我吐]";
	public static final String emo_21 = "[疑问]";
	public static final String emo_22 = "[坏笑]";
	public static final String emo_23 = "[愤怒]";
	public static final String emo_24 = "[喷血]";
	public static final String emo_25 = "[可爱]";
	public static final String emo_26 = "[流汗]";
	public static final String emo_27 = "[生气]";
	public static final String emo_28 = "[闭嘴]";
	public static final String emo_29 = "[开心]";
	public static final String emo_30 = "[委屈]";
	public static final String emo_31 = "[花痴]";
	public static final String emo_32 = "[吼吼]";
	public static final String emo_33 = "[哭]";
	public static final String emo_34 = "[尴尬]";
	public static final String emo_35 = "[震惊]";
	public static final String emo_36 = "[牛逼]";
	public static final String emo_37 = "[赞]";
	public static final String emo_38 = "[耶耶]";
	public static final String emo_39 = "[无语]";
	public static final String emo_40 = "[拳头]";
	public static final String emo_41 = "[踩]";
	public static final String emo_42 = "[花]";
	public static final String emo_43 = "[礼物]";
	public static final String emo_44 = "[太阳]";
	public static final String emo_45 = "[星星]";
	public static final String emo_46 = "[彩虹]";
	public static final String emo_47 = "[乌云]";
	public static final String emo_48 = "[雨伞]";
	public static final String emo_49 = "[斧头]";
	public static final String emo_50 = "[钱袋]";
	public static final String emo_51 = "[戒指]";
	public static final String emo_52 = "[钻石]";
	public static final String emo_53 = "[啤酒]";
	public static final String emo_54 = "[药]";
	public static final String emo_55 = "[炸弹]";
	public static final String emo_56 = "[酒杯]";
	public static final String emo_57 = "[便便]";
	public static final String emo_58 = "[手枪]";
	public static final String emo_59 = "[香烟]";
	public static final String emo_60 = "[穿心]";
	public static final String emo_61 = "[心碎]";
	public static final String emo_62 = "[火]";
	public static final String emo_63 = "[吃饭]";
	public static final String emo_64 = "[鸡腿]";
	public static final String emo_65 = "[灯泡]";
	
	public static final String DELETE_KEY = "del_emoji";
	public static final String ADD_KEY = "add_key";
	private static final Spannable.Factory spannableFactory = Spannable.Factory
			.getInstance();
	/**
	 * Pattern does not override equals or hashCode, so adding the same key text twice creates two
	 * separate entries. HashMap also gives no fixed order, so the order in which patterns are
	 * applied in addSmiles is unspecified.
	 */
	private static final Map<Pattern, Object> emoticons = new HashMap<Pattern, Object>();

	static {
		// Runs before EmojiBoundsW and EmojiBoundsH below are initialised; that is harmless
		// because addPattern does not read them.
		Emojicon[] emjis=NewEmojiconDatas.getData();
		for(int i=0;i<emjis.length;i++){
			addPattern(emjis[i].getEmojiText(), emjis[i].getIcon());
		}
	}
	

	public final static int EmojiBoundsW=Util.dip2px(3);
	public final static int EmojiBoundsH=Util.dip2px(30);
	
	public static void resetEmojiData() {
	}

	public static void addPattern(String emoticon, Object res){
	    // Quoting makes the brackets match literally; unquoted, "[草]" would be a character class
	    // matching the single character 草 anywhere.
	    emoticons.put(Pattern.compile(Pattern.quote(emoticon)), res);
	}

	/**
	 * Replaces every emoticon key in the text with its image span.
	 * A key whose local image file is missing is left as text.
	 */
	public static boolean addSmiles(Context context, Spannable spannable) {
		// Stays true once any span is set.
		boolean hasChanges = false;
		for(Map.Entry<Pattern,Object> entry: emoticons.entrySet())
		{
			// Setting spans does not change the characters, so match offsets stay valid while
			// spans are added during the loop.
			Matcher matcher = entry.getKey().matcher(spannable);
			while (matcher.find()) {
	            boolean set = true;
	            // Spans lying wholly inside the match are removed so the new span replaces them. A
	            // span reaching past either end belongs to an overlapping match that was handled
	            // earlier, so this match is skipped to keep that span intact.
	            for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class)) {
	                if (spannable.getSpanStart(span) >= matcher.start() && spannable.getSpanEnd(span) <= matcher.end()){
	                    spannable.removeSpan(span);
	                }else {
	                    set = false;
	                    break;
	                }
	            }
	            if (set) {
	                // This is set before the image source is checked, so a match whose value is an
	                // http string, a missing file or another type still makes the method return
	                // true.
	                hasChanges = true;
	                Object res =entry.getValue();
	                // A String that does not start with "http" is read as a local file path. An
	                // Integer value is used as a drawable resource id.
	                if(res instanceof String&&!((String) res).startsWith("http")){
	                	File file=new File((String)res);
	                	if(file.exists()&&!file.isDirectory()){
	                		spannable.setSpan(new ImageSpan(context,Uri.fromFile(file)), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	                	}

	                }else if(res instanceof Integer){
	            		spannable.setSpan(getImageSpan(context, (Integer) res), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	                }
	            }
	        }
		}

		return hasChanges;
	}
	
	@SuppressWarnings("deprecation")
	public static ImageSpan getImageSpanChat(Context context,int resID){
		// The decoded bitmap is scaled to a square chosen by screen height in pixels. For example,
		// a height of 1920 falls through to 82x82 and 1280 gives 50x50; a height below 320 also
		// lands in the final branch and gets 82x82.
		Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(),resID);
		DisplayMetrics dm = Common.getMetrics(context);
		if(dm.heightPixels>=320&&dm.heightPixels<=480){
			bitmap1=Bitmap.createScaledBitmap(bitmap1, 28, 28, true);
		}else if(dm.heightPixels>480&&dm.heightPixels<=800){
			bitmap1=Bitmap.createScaledBitmap(bitmap1, 35, 35, true);
		}else if(dm.heightPixels>800&&dm.heightPixels<=1280){
			bitmap1=Bitmap.createScaledBitmap(bitmap1, 50, 50, true);
		}else if(dm.heightPixels>1280&&dm.heightPixels<=1680){
			bitmap1=Bitmap.createScaledBitmap(bitmap1, 68, 68, true);
		}else{
			bitmap1=Bitmap.createScaledBitmap(bitmap1, 82, 82, true);
		}
		ImageSpan  span = new ImageSpan(context, bitmap1);
		return span;
	}
	
	@SuppressWarnings("deprecation")
	public static ImageSpan getImageSpan(Context context,int resID){
		Drawable drawable=context.getResources().getDrawable(resID);
		// The bounds run from EmojiBoundsW to EmojiBoundsH on both axes, so the drawable is a
		// square EmojiBoundsH minus EmojiBoundsW pixels wide, offset by EmojiBoundsW from the span
		// origin.
		drawable.setBounds(EmojiBoundsW, EmojiBoundsW, EmojiBoundsH, EmojiBoundsH);
		ImageSpan span=new ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM);
		return span;
	}

	
	public static Spannable getEmojiText(Context context, CharSequence text){
		// addSmiles adds spans to this new Spannable, not to the caller's text.
		Spannable spannable = spannableFactory.newSpannable(text);
		// The result is ignored.
		addSmiles(context, spannable);
		return spannable;
	}


	/**
	 * Uses find, so the result is true when any key occurs anywhere in the string. For example,
	 * "ab[草]cd" returns true, not only an exact key.
	 */
	public static boolean containsKey(String key){
		boolean b = false;
		for(Map.Entry<Pattern,Object> entry: emoticons.entrySet()){
			Matcher matcher = entry.getKey().matcher(key);
			if(matcher.find()){
				b = true;
				break;
			}
		}
		return b;
	}
	
	public static int getEmojisSize(){
		// Counts map entries, which includes duplicates added for the same key text.
		return emoticons.size();
	}
}
