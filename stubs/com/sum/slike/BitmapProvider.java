// Stand-in (small working replacement) for the SuperLike library's bitmap provider (com.sum.slike.BitmapProvider),
// which no registry serves. The library's own effect code is kept in the tree (app.slike.effect, whose BuildConfig
// names com.sum.slike): Provider is its SlikeBitmaps.BitmapProvider (random burst pictures, digits and level
// pictures for the combo), and the builder hands back its cached provider.
package com.sum.slike;

import android.content.Context;
import android.graphics.Bitmap;

import app.slike.effect.SlikeBitmaps;

public final class BitmapProvider {
    private BitmapProvider() {
    }

    public interface Provider extends SlikeBitmaps.BitmapProvider {
    }

    public static class Builder {
        private final SlikeBitmaps.Builder builder;

        public Builder(Context context) {
            builder = new SlikeBitmaps.Builder(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }

        public Builder setDrawableArray(int[] drawables) {
            builder.setRandomIcons(drawables);
            return this;
        }

        public Provider build() {
            final SlikeBitmaps.BitmapProvider p = builder.build();
            return new Provider() {
                @Override
                public Bitmap getLevelBitmap(int index) {
                    return p.getLevelBitmap(index);
                }

                @Override
                public Bitmap getNumberBitmap(int index) {
                    return p.getNumberBitmap(index);
                }

                @Override
                public Bitmap getRandomBitmap() {
                    return p.getRandomBitmap();
                }
            };
        }
    }
}
