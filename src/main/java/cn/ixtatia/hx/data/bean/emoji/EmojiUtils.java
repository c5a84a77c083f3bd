/*
 * Turns bracketed emoji tokens inside text into inline image spans. At class load the static block
 * fills the emoticons map with one quoted Pattern per Emojicon from NewEmojiconDatas and seeds
 * three static size values. getEmojiText sets those sizes and then calls addSmiles, which scans
 * the text for every pattern and attaches spans; resource-id icons become EmojiconSpan through
 * getImageSpan. The sizes are shared static state read when each span is created, so each
 * getEmojiText call changes the size of every span made after it. getImageSpanChat is a separate
 * path that builds bitmap spans scaled by screen height.
 */
package cn.ixtatia.hx.data.bean.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;

import app.util.ScreenUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.tools.android.util.DensityUtils;

public class EmojiUtils {

    public static final String DELETE_KEY = "del_emoji";
    public static final String ADD_KEY = "add_key";

    /**
     * Each token wraps its text in square brackets; addPattern quotes them, so the brackets match
     * literally and are not read as a character class.
     */
    public final static String emo_01 = "[\u9119\u89c6]";
    public final static String emo_02 = "[\u54c8\u54c8]";
    public final static String emo_03 = "[\u611f\u52a8]";
    public final static String emo_04 = "[\u8349]";
    public final static String emo_05 = "[\u767d\u773c]";
    public final static String emo_06 = "[\u989d]";
    public final static String emo_07 = "[\u9738\u6c14]";
    public final static String emo_08 = "[\u7761\u89c9]";
    public final static String emo_09 = "[\u77f3\u5316]";
    public final static String emo_10 = "[\u6655]";
    public final static String emo_11 = "[\u56f0]";
    public final static String emo_12 = "[\u9177]";
    public final static String emo_13 = "[\u5356\u840c]";
    public final static String emo_14 = "[\u53d1\u5446]";
    public final static String emo_15 = "[\u62a0\u9f3b]";
    public final static String emo_16 = "[\u8272]";
    public final static String emo_17 = "[\u50b2\u6162]";
    public final static String emo_18 = "[\u5f97\u610f]";
    public final static String emo_19 = "[\u8c03\u76ae]";
    public final static String emo_20 = "[\u6211\u5410]";
    public final static String emo_21 = "[\u7591\u95ee]";
    public final static String emo_22 = "[\u574f\u7b11]";
    public final static String emo_23 = "[\u6124\u6012]";
    public final static String emo_24 = "[\u55b7\u8840]";
    public final static String emo_25 = "[\u53ef\u7231]";
    public final static String emo_26 = "[\u6d41\u6c57]";
    public final static String emo_27 = "[\u751f\u6c14]";
    public final static String emo_28 = "[\u95ed\u5634]";
    public final static String emo_29 = "[\u5f00\u5fc3]";
    public final static String emo_30 = "[\u59d4\u5c48]";
    public final static String emo_31 = "[\u82b1\u75f4]";
    public final static String emo_32 = "[\u543c\u543c]";
    public final static String emo_33 = "[\u54ed]";
    public final static String emo_34 = "[\u5c34\u5c2c]";
    public final static String emo_35 = "[\u9707\u60ca]";
    public final static String emo_36 = "[\u725b\u903c]";
    public final static String emo_37 = "[\u8d5e]";
    public final static String emo_38 = "[\u8036\u8036]";
    public final static String emo_39 = "[\u65e0\u8bed]";
    public final static String emo_40 = "[\u62f3\u5934]";
    public final static String emo_41 = "[\u8e29]";
    public final static String emo_42 = "[\u82b1]";
    public final static String emo_43 = "[\u793c\u7269]";
    public final static String emo_44 = "[\u592a\u9633]";
    public final static String emo_45 = "[\u661f\u661f]";
    public final static String emo_46 = "[\u5f69\u8679]";
    public final static String emo_47 = "[\u4e4c\u4e91]";
    public final static String emo_48 = "[\u96e8\u4f1e]";
    public final static String emo_49 = "[\u65a7\u5934]";
    public final static String emo_50 = "[\u94b1\u888b]";
    public final static String emo_51 = "[\u6212\u6307]";
    public final static String emo_52 = "[\u94bb\u77f3]";
    public final static String emo_53 = "[\u5564\u9152]";
    public final static String emo_54 = "[\u836f]";
    public final static String emo_55 = "[\u70b8\u5f39]";
    public final static String emo_56 = "[\u9152\u676f]";
    public final static String emo_57 = "[\u4fbf\u4fbf]";
    public final static String emo_58 = "[\u624b\u67aa]";
    public final static String emo_59 = "[\u9999\u70df]";
    public final static String emo_60 = "[\u7a7f\u5fc3]";
    public final static String emo_61 = "[\u5fc3\u788e]";
    public final static String emo_62 = "[\u706b]";
    public final static String emo_63 = "[\u5403\u996d]";
    public final static String emo_64 = "[\u9e21\u817f]";
    public final static String emo_65 = "[灯泡]";

    /**
     * Spannable.Factory.newSpannable returns a new SpannableString, so spans go onto a copy and
     * the caller's CharSequence is not altered.
     */
    public static final Spannable.Factory spannableFactory = Spannable.Factory
            .getInstance();

    /**
     * Maps each compiled token pattern to an Integer drawable resource or a String path. Pattern
     * does not override equals, so registering the same text twice leaves two entries, and HashMap
     * gives no fixed scan order.
     */
    public static final Map<Pattern, Object> emoticons = new HashMap<Pattern, Object>();


    /**
     * These three pixel values are read only when a span is built: EmojiBoundsH and TextSize by
     * getImageSpan, EmojiBoundsSpace by the EmojiconSpan constructor, so changing them later
     * leaves existing spans as they are.
     */
    public static int EmojiBoundsH;
    public static int EmojiBoundsSpace;
    public static int TextSize;

    static {
        // Registers every Emojicon's token text and icon before any method can run, so addSmiles
        // finds a full map on first use.
        Emojicon[] datas = NewEmojiconDatas.getData();

        for (int i = 0; i < datas.length; ++ i) {
            addPattern(datas[i].getEmojiText(), datas[i].getIcon());
        }
        // Startup defaults; getEmojiText overwrites them and uses 5dp rather than 2.5dp for the
        // space.
        EmojiUtils.EmojiBoundsSpace = DensityUtils.dpToPx(2.5f);
        EmojiUtils.TextSize = DensityUtils.dpToPx(16);
        EmojiUtils.EmojiBoundsH = DensityUtils.dpToPx(22);
    }

    public static void resetEmojiData() {
    }

    public static void addPattern(String emoticon, Object iconRes) {
        // Pattern.quote makes the whole token match as literal text, so only its exact bracketed
        // form is found.
        emoticons.put(Pattern.compile(Pattern.quote(emoticon)), iconRes);
    }

    public static int getEmojisSize() {
        return emoticons.size();
    }

    /**
     * Returns true when any registered token occurs anywhere in key, not only when key equals a
     * token; "hi" + emo_02 + "!" gives true. The scan stops at the first hit.
     */
    public static boolean containsKey(String key) {
        boolean b = false;
        for (Map.Entry<Pattern, Object> entry : emoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(key);

            if (matcher.find()) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Attaches spans in place for every occurrence of every token. It returns true once any
     * occurrence is not blocked by an existing span, even when that occurrence ends up with no
     * span, as with an http String or a missing file.
     */
    public static boolean addSmiles(Context context, Spannable spannable) {
        boolean n = false;
        for (Map.Entry<Pattern, Object> entry : emoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);

            while (matcher.find()) {
                boolean set = true;
                // Checks the ImageSpans overlapping this match: those lying wholly inside it are
                // removed so the new span replaces them, while one reaching outside the match
                // blocks this occurrence.
                for (ImageSpan span : spannable.getSpans(matcher.start(),
                        matcher.end(), ImageSpan.class)) {
                    if (spannable.getSpanStart(span) >= matcher.start()
                            && spannable.getSpanEnd(span) <= matcher.end())
                        spannable.removeSpan(span);
                    else {
                        set = false;
                        break;
                    }
                }
                if (set) {
                    n = true;
                    Object value = entry.getValue();
                    if (value instanceof String) {
                        // A String value not starting with "http" is treated as a file path. A
                        // missing path skips this occurrence and the pass goes on.
                        if (!((String) value).startsWith("http")) {
                            File file = new File((String) value);
                            if (!file.exists() || file.isDirectory()) {
                                continue;
                            }
                            spannable.setSpan(new ImageSpan(context, Uri
                                            .fromFile(file)), matcher.start(), matcher.end(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else {
                        // A non-String value is cast to Integer and rendered as an EmojiconSpan
                        // sized from the current static values.
                        spannable.setSpan(getImageSpan(context, (Integer) value), matcher.start(),
                                matcher.end(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return n;
    }

    /**
     * Resets the shared sizes to a 5dp space, a 16dp text box and a 22dp icon height before
     * parsing, so spans from this call and later ones use these until another call changes them.
     * The reset happens even for null or empty text, which returns an empty SpannableString.
     */
    public static Spannable getEmojiText(Context context, CharSequence text) {
        EmojiUtils.EmojiBoundsSpace = DensityUtils.dpToPx(5.0f);
        EmojiUtils.TextSize = DensityUtils.dpToPx(16);
        EmojiUtils.EmojiBoundsH = DensityUtils.dpToPx(22);

        if (text == null || text.length() == 0) {
            return new SpannableString("");
        }

        Spannable spannable = spannableFactory.newSpannable(text);
        addSmiles(context, spannable);
        return spannable;
    }

    /**
     * Works like the two-argument form with caller-given pixel sizes: box goes to TextSize, size
     * to EmojiBoundsH and space to EmojiBoundsSpace. For example box 48, size 66 and space 15 give
     * 66px-high icons shifted 15px right, and getDrawable clamps their top offset to 0 because 66
     * exceeds 48.
     */
    public static Spannable getEmojiText(Context context, CharSequence text, int box, int size,
            int space) {
        EmojiBoundsSpace = space;
        TextSize = box;
        EmojiBoundsH = size;

        if (text == null || text.length() == 0) {
            return new SpannableString("");
        }

        Spannable spannable = spannableFactory.newSpannable(text);
        addSmiles(context, spannable);
        return spannable;
    }

    /**
     * Draws a resource drawable scaled to a fixed height, shifted right by a space offset, and
     * centred vertically in the line when baseline-aligned. Sizes are fixed at construction, while
     * the drawable and its derived width and top are filled in lazily by getDrawable.
     */
    public static class EmojiconSpan extends DynamicDrawableSpan {
        public final int mTextSize;
        public final int mSize;
        public int mHeight;
        public int mWidth;
        public int mTop;
        /**
         * Weak handle used by draw; mDrawable also holds the drawable strongly, so a refilled
         * reference points at the same object.
         */
        public WeakReference<Drawable> mDrawableRef;
        public Drawable mDrawable;
        public String mKey = "";

        public final int mResourceId;
        public final Context mContext;
        private final int mSpace;

        public EmojiconSpan(Context context, final int resourceId, final int size,
                int verticalAlignment, int textSize) {
            super(verticalAlignment);
            mContext = context;
            mResourceId = resourceId;
            mSize = size;
            mHeight = size;
            mWidth = size;
            mTextSize = textSize;
            // Copied at construction, so later changes to EmojiBoundsSpace do not move this span.
            mSpace = EmojiBoundsSpace;

            // Joins resource id, size, alignment and text size; resource 7, size 66,
            // ALIGN_BASELINE (1) and text 48 give "7_66_1_48".
            mKey = mResourceId + "_" + mSize + "_" + verticalAlignment + "_" + textSize;
        }

        /**
         * Refills the weak reference whenever it is absent or cleared by calling getDrawable,
         * which loads the resource only once.
         */
        private Drawable getCachedDrawable() {
            if(mDrawableRef != null){
                if(mDrawableRef.get() == null){
                    mDrawableRef = new WeakReference<Drawable>(getDrawable());
                }
            }else{
                mDrawableRef = new WeakReference<Drawable>(getDrawable());
            }
            return mDrawableRef.get();
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getCachedDrawable();
            canvas.save();
            // By default the drawable's bounds bottom is placed on the line bottom.
            int tempY = bottom - b.getBounds().bottom;
            // baseline-aligned spans are centred vertically in the line
            if (mVerticalAlignment == ALIGN_BASELINE) {
                // The line's middle minus half the drawable height gives the desired top edge.
                int transY = top
                        + (bottom - top) / 2
                        - (b.getBounds().bottom - b.getBounds().top) / 2;

                // mTop is subtracted because setBounds already offset the drawable by mTop. With
                // top 0, bottom 40 and bounds 3..25, transY is 0 + 20 - 11 = 9 and tempY is 6, so
                // the icon is drawn from 9 to 31.
                tempY = transY - mTop;
            }
            // The save/restore pair keeps this translation from shifting anything drawn after the
            // span.
            canvas.translate(x, tempY);
            b.draw(canvas);
            canvas.restore();
        }

        @Override
        public Drawable getDrawable() {
            // Loads once; if fetching the resource throws, mDrawable stays null and the next call
            // tries again. Any exception is swallowed.
            if (mDrawable == null) {
                try {
                    mDrawable = mContext.getResources().getDrawable(
                            mResourceId);
                    mHeight = mSize;
                    // Keeps the drawable's aspect ratio at height mSize using integer math: a
                    // 64x64 drawable at size 66 gives width 66, and a 128x64 one gives 132.
                    mWidth = mSize * mDrawable.getIntrinsicWidth()
                            / mDrawable.getIntrinsicHeight();

                    // Centres the icon within the text box height. With text 48 and height 66 this
                    // gives -9, which the next check clamps to 0 so the icon never starts above
                    // the bounds' top.
                    mTop = (mTextSize - mHeight) / 2;

                    if(mTop < 0){
                        mTop = 0;
                    }
                    // Uses the EmojiBoundsSpace value captured when the span was created.
                    mDrawable.setBounds(mSpace, mTop, mWidth
                            + mSpace, mTop + mHeight);
                } catch (Exception e) {
                }
            }
            // Once loaded, the same instance is returned on every call. DynamicDrawableSpan
            // measures the span width from these bounds, so the width is mWidth plus mSpace.
            return mDrawable;
        }

    }

    /**
     * Builds an EmojiconSpan from the current EmojiBoundsH and TextSize. It is always
     * baseline-aligned, so draw centres it in the line.
     */
    @Nullable
    public static DynamicDrawableSpan getImageSpan(Context context, int res) {
        return new EmojiconSpan(context, res, EmojiBoundsH,
                DynamicDrawableSpan.ALIGN_BASELINE, TextSize);
    }

    /**
     * Decodes the resource and scales it to a square bitmap whose side in pixels depends on the
     * screen height from ScreenUtils.getDisplayMetrics2. It does not use the static sizes that
     * getImageSpan reads.
     */
    public static ImageSpan getImageSpanChat(Context context, int res) {
        Bitmap planeBitmap = BitmapFactory.decodeResource(context.getResources(), res);
        DisplayMetrics dm = ScreenUtils.getDisplayMetrics2(context);
        Bitmap bitmap = null;
        // Each band includes its upper end: a height of 480 gives 28, 800 gives 35, 1280 gives 50
        // and 1680 gives 68.
        if(dm.heightPixels >= 320 && dm.heightPixels <= 480){
            bitmap = Bitmap.createScaledBitmap(planeBitmap, 28, 28, true);
        }else if(dm.heightPixels > 480 && dm.heightPixels <= 800){
            bitmap = Bitmap.createScaledBitmap(planeBitmap, 35, 35, true);
        }else if(dm.heightPixels > 800 && dm.heightPixels <= 1280){
            bitmap = Bitmap.createScaledBitmap(planeBitmap, 50, 50, true);
        }else if(dm.heightPixels > 1280 && dm.heightPixels <= 1680){
            bitmap = Bitmap.createScaledBitmap(planeBitmap, 68, 68, true);
        }else{
            // Heights above 1680, and also those below 320, reach this branch and give 82; for
            // example 1920 gives 82.
            bitmap = Bitmap.createScaledBitmap(planeBitmap, 82, 82, true);

        }
        return new ImageSpan(context, bitmap);
    }

}
