/*
 * Three helpers that grey or dim bitmaps. toGreyscale works pixel by pixel in Java. desaturate
 * lets a Canvas apply a zero-saturation ColorMatrix while drawing. createBrightnessFilter returns
 * a ColorFilter for the caller to set on a Paint. Both bitmap methods return new RGB_565 bitmaps,
 * which leaves the input unchanged but drops its alpha.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class ImageFilter {

    public static Bitmap toGreyscale(Bitmap original) {
        int width = original.getWidth();
        int height = original.getHeight();

        int[] pixels = new int[width * height];

        original.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int i = 0; i < height; ++i) {
            for (int j = 0; j < width; ++j) {
                int pixel = pixels[width * i + j];
                int red = ((pixel & 0x00FF0000) >> 16);
                int green = ((pixel & 0x0000FF00) >> 8);
                int blue = (pixel & 0x000000FF);
                // Weighted sum that favours green; for example red 200, green 100 and blue 50 give
                // 60 + 59 + 5.5 = 124.5, truncated to 124.
                int gray = (int) (0.3 * red + 0.59 * green + 0.11 * blue);
                // Alpha is forced to opaque, and the same gray value is written to all three
                // colour channels.
                pixels[width * i + j] = 0xFF000000 | (gray << 16) | (gray << 8) | gray;
            }
        }

        Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        returnedBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return returnedBitmap;
    }

    public static ColorMatrixColorFilter createBrightnessFilter(float scale) {
        ColorMatrix cMatrix = new ColorMatrix();
        // Scales R, G and B by scale with zero offset and leaves alpha alone; results clamp to
        // 0..255, so 0.5 turns 200 into 100 and 2 turns 200 into 255.
        cMatrix.set(new float[] {
                scale, 0, 0, 0, 0,
                0, scale, 0, 0, 0,
                0, 0, scale, 0, 0,
                0, 0, 0, 1, 0
        });

        return new ColorMatrixColorFilter(cMatrix);
    }

    public static Bitmap desaturate(Bitmap image) {
        int heigh = image.getHeight();
        Bitmap abm = Bitmap.createBitmap(image.getWidth(), heigh, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(abm);
        Paint p = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 reduces each colour to a grey luminance value as it is drawn.
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        p.setColorFilter(f);
        c.drawBitmap(image, 0, 0, p);
        return abm;
    }

}
