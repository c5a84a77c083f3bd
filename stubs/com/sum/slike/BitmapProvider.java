// Stand-in (small working replacement) for the SuperLike library's bitmap provider (com.sum.slike.BitmapProvider),
// which no registry serves: it hands out, at random, the pictures a like burst throws, decoded once and cached.
package com.sum.slike;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import java.util.Random;

public final class BitmapProvider {
    private BitmapProvider() {
    }

    public interface Provider {
        /** A picture to throw; null when the provider has none. */
        Bitmap getRandomBitmap();
    }

    public static class Builder {
        private final Context context;
        private int[] drawables = new int[0];

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setDrawableArray(int[] drawables) {
            this.drawables = drawables != null ? drawables : new int[0];
            return this;
        }

        public Provider build() {
            return new CachedProvider(context, drawables);
        }
    }

    private static class CachedProvider implements Provider {
        private final Context context;
        private final int[] drawables;
        private final SparseArray<Bitmap> cache = new SparseArray<>();
        private final Random random = new Random();

        CachedProvider(Context context, int[] drawables) {
            this.context = context;
            this.drawables = drawables;
        }

        @Override
        public Bitmap getRandomBitmap() {
            if (drawables.length == 0) {
                return null;
            }
            int res = drawables[random.nextInt(drawables.length)];
            Bitmap bitmap = cache.get(res);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), res);
                if (bitmap != null) {
                    cache.put(res, bitmap);
                }
            }
            return bitmap;
        }
    }
}
