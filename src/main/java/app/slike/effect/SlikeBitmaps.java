/*
 * Supplies the bitmaps that effects draw: random icons for bursts, and digit and level bitmaps for
 * combos. The builder fills in defaults and creates a provider. On first request the provider
 * decodes drawables or renders text, and keeps the result in one shared LRU cache. Entries are
 * keyed by resource id, or by an id or index combined with a mask.
 */
package app.slike.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.LruCache;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

public class SlikeBitmaps {
    public interface BitmapProvider {
        @NonNull
        Bitmap getLevelBitmap(int index);
        @NonNull
        Bitmap getNumberBitmap(int index);
        Bitmap getRandomBitmap();
    }

    public static class Builder {
        public int cacheSize;
        public float textSize;
        public @DrawableRes int[] digitIcons;
        public @DrawableRes int[] randomIcons;
        public @DrawableRes int[] sequenceIcons;
        public String[] texts;
        public Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public BitmapProvider build() {
            // A zero size falls back to 32; since the cache counts entries by default, that means
            // 32 bitmaps.
            if (cacheSize == 0) {
                cacheSize = 32;
            }
            if (randomIcons == null || randomIcons.length == 0) {
                randomIcons = new int[]{R.drawable.super_like_default_icon};
            }
            // Default texts apply only when neither sequence icons nor texts were set. With
            // sequence icons set, texts may stay null, because getLevelBitmap reads texts only
            // when no sequence icons are present.
            if (sequenceIcons == null && texts == null) {
                texts = new String[]{"鼓励!", "加油!!", "太棒了!!!"};
            }
            // Any size below 24, including the unset 0, is replaced by the dimension resource.
            if (textSize < 24) {
                textSize = context.getResources().getDimension(R.dimen.slike_default_text_size);
            }

            return new CachedBitmapProvider(context, cacheSize, randomIcons, digitIcons, sequenceIcons, texts, textSize);
        }

        public Builder setCacheSize(int cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }


        public Builder setRandomIcons(@DrawableRes int[] icons) {
            this.randomIcons = icons;
            return this;
        }


        public Builder setSequenceIcons(@DrawableRes int[] icons) {
            this.sequenceIcons = icons;
            return this;
        }


        public Builder setTexts(String[] texts) {
            this.texts = texts;
            return this;
        }


        public Builder setDigitIcons(@DrawableRes int[] icons) {
            this.digitIcons = icons;
            return this;
        }


        public Builder setTextSize(float size) {
            this.textSize = size;
            return this;
        }
    }

    public static class CachedBitmapProvider implements BitmapProvider {
        /**
         * Combined by bitwise OR with a resource id or number to form the cache key for digit
         * bitmaps. The icon mask does the same for level bitmaps, while random icons use the bare
         * id.
         */
        public int digitKeyMask = 0x70000000;
        public int iconKeyMask = 0x80000000;
        public @DrawableRes int[] randomIcons;
        public @DrawableRes int[] digitIcons;
        public @DrawableRes int[] sequenceIcons;
        public String[] texts;
        public Context context;
        public float textSize;
        public LruCache<Integer, Bitmap> cache;

        public CachedBitmapProvider(Context context, int cacheSize, @DrawableRes int[] randomIcons, @DrawableRes int[] digitIcons, @DrawableRes int[] sequenceIcons,
                             String[] texts, float size) {
            this.cache = new LruCache<>(cacheSize);
            this.randomIcons = randomIcons;
            this.digitIcons = digitIcons;
            this.sequenceIcons = sequenceIcons;
            this.texts = texts;
            this.context = context;
            this.textSize = size;
        }

        @Override
        public Bitmap getRandomBitmap() {
            // Uniform index over the random icons; for example, 3 icons and a draw of 0.7 give
            // index 2.
            int pos = (int) (Math.random() * randomIcons.length);
            Bitmap bitmap = this.cache.get(randomIcons[pos]);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), randomIcons[pos]);
                this.cache.put(randomIcons[pos], bitmap);
            }

            return bitmap;
        }

        @NonNull
        @Override
        public Bitmap getLevelBitmap(int index) {
            Bitmap bm;
            if(sequenceIcons != null && sequenceIcons.length > 0) {
                // Indexes past the end reuse the last icon, so with 2 sequence icons, level 2
                // shows the second.
                int pos = Math.min(index, sequenceIcons.length - 1);
                bm = this.cache.get(iconKeyMask | sequenceIcons[pos]);
                if (bm == null) {
                    bm = BitmapFactory.decodeResource(context.getResources(), this.sequenceIcons[pos]);
                    cache.put(iconKeyMask | sequenceIcons[pos], bm);
                }
            } else {
                // The key uses the requested index, not the clamped one, so levels that clamp to
                // the same text are rendered and cached separately.
                bm = this.cache.get(iconKeyMask |index);
                if (bm == null) {
                    int pos = Math.min(index, texts.length - 1);
                    bm = renderText(textSize, texts[pos]);
                    cache.put(iconKeyMask |index, bm);
                }
            }

            return bm;
        }

        @NonNull
        @Override
        public Bitmap getNumberBitmap(int number) {
            Bitmap bm;
            if (digitIcons != null && digitIcons.length > 0) {
                // The number wraps by the icon count. With ten digit icons, 7 maps to the eighth
                // icon, and 12 would map to the third.
                int pos = number % digitIcons.length;
                bm = this.cache.get(digitKeyMask | digitIcons[pos]);
                if (bm == null) {
                    bm = BitmapFactory.decodeResource(context.getResources(), this.digitIcons[pos]);
                    cache.put(digitKeyMask | digitIcons[pos], bm);
                }
            } else {
                // Without digit icons, the number itself is rendered as text and cached under the
                // masked number.
                bm = this.cache.get(digitKeyMask | number);
                if (bm == null) {
                    bm = renderText(textSize, String.valueOf(number));
                    cache.put(digitKeyMask | number, bm);
                }
            }

            return bm;
        }

        /**
         * Draws black text onto a transparent bitmap exactly as wide as the measured text and as
         * tall as the text size.
         */
        public Bitmap renderText(float textSize, String text) {
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(textSize);
            int w = (int) (textPaint.measureText(String.valueOf(text)));
            int h = (int) (textSize);
            // ARGB_4444 stores each pixel in 16 bits, half the memory of ARGB_8888.
            Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bm);
            canvas.drawColor(Color.TRANSPARENT);
            // The baseline sits at y = textSize, the bottom edge of the bitmap.
            canvas.drawText(String.valueOf(text), 0, textSize, textPaint);
            return bm;
        }
    }
}
